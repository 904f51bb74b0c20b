package com.fentarix.rail.android.ui.fragment.flights;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * An airport's flights screen: an arrivals tab and a departures tab, each a search fragment
 * supplied by the subclass.
 */
public abstract class BaseFlightsFragment extends BaseViewPagerFragment implements FlightsFragmentProvider {

    /**
     * Created on first use and then reused, so the pages keep one adapter for the fragment's life.
     */
    public FlightsPagerAdapter flightsAdapter;

    /**
     * The screen's action bar title, set each time the screen shows, as a flight's details leave
     * their own behind.
     */
    public abstract int getTitleResId();

    @Override
    public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(getTitleResId());
    }

    @Override
    public FragmentStatePagerAdapter getPagerAdapter() {
        if (flightsAdapter == null) {
            // The pages are children of this fragment.
            flightsAdapter = new FlightsPagerAdapter(getChildFragmentManager());
        }
        return flightsAdapter;
    }

    public final class FlightsPagerAdapter extends FragmentStatePagerAdapter {

        public FlightsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the arrivals tab and position 1 is departures. This must match
            // getPageTitle, and any other position falls through to the search fragment.
            return position == 0 ? getFlightsFragment() : getSearchFragment();
        }

        @Override
        public int getCount() {
            // Exactly two pages; getItem and getPageTitle only tell position 0 from the rest.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.flight_tab_arrivals : R.string.flight_tab_departures);
        }
    }
}

/*
 * Shows a four-page pager of station pickers and reports the chosen journey back to whichever
 * fragment opened it. The pager adapter is built once, on first request. It gets the journey type,
 * picker client and real-time request from stationHelper, and the "caller_saved_bundle" from this
 * fragment's arguments. Each page is a StationListFragment built through
 * StationFragmentHelper.newInstance with those same values. Journey changes come in through
 * onJourneyChanged and go on to the target fragment or, failing that, the parent fragment. The
 * title and the first page shown both depend on the journey type.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Fragment used to load the Station Picker Fragments for choosing a station.
 */
public class StationsParentFragment extends BaseViewPagerFragment
        implements StationFragmentHelper.StationFragmentCallbacks {

    /**
     * Holds the journey type, picker client, request and tag that this fragment and its pager
     * adapter read.
     */
    public final StationFragmentHelper<StationsParentFragment> stationHelper = new StationFragmentHelper<>(this);

    /**
     * Null until getPagerAdapter first runs, then reused. onPageSelected reads its journey type,
     * so it must exist before any page is selected.
     */
    public StationsFragmentPagerAdapter stationsAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only on a fresh start: after a restore, the pager keeps the page the user was on.
        if (savedInstanceState == null) {
            // Types not listed here leave the pager on the page the base class chooses, as the
            // switch has no default.
            switch (stationHelper.getStationsJourneyType()) {
                case TO:
                case TO_POP:
                case VIA:
                case AVOID:
                case COMMON_JOURNEY_TO:
                    // Page 3 is the one getPageTitle names with R.string.search. The false
                    // argument jumps there without a scroll animation.
                    setCurrentPage(3, false);
                    break;

                case LIVE_FILTERED:
                    setCurrentPage(3, false);
                    break;
            }
        }
    }

    /**
     * Log out the page selection for analytics tracking.
     */
    @Override
    public void onPageSelected(int pos) {
        super.onPageSelected(pos);
        // pos indexes StationPickerId.values(), in the same way getItem does, so the page id sent
        // to analytics matches the page built at that position.
        Analytics$View.trackStationPicker(StationPickerId.values()[pos], stationsAdapter.getJourneyType());
    }

    @Override
    public FragmentStatePagerAdapter getPagerAdapter() {
        // The adapter is made lazily and cached, so repeated calls give the same instance.
        // getArguments() must not be null at this point.
        if (stationsAdapter == null) {
            stationsAdapter = new StationsFragmentPagerAdapter(getChildFragmentManager(),
                                                               // use getChildFragmentManager as these fragments
                                                               // will be added to us
                                                               getActivity(),
                                                               stationHelper.getStationsJourneyType(),
                                                               stationHelper.getStationPickerClient(),
                                                               stationHelper.getRealTimeRequest(),
                                                               getArguments().getBundle(
                                                                       "caller_saved_bundle")); // pass bundle to new fragments
        }
        return stationsAdapter;
    }

    @Override
    public String generateTag() {
        return stationHelper.generateTag();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skips the title when there is no hosting activity.
        if (mAppCompatActivity != null) {
            ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
            StationsJourneyType stationsJourneyType = stationHelper.getStationsJourneyType();

            // Two types get fixed titles. All other types use the title resource stored on the
            // enum constant itself.
            if (StationsJourneyType.SAVED_STATION == stationsJourneyType) {
                actionBar.setTitle(R.string.pick_a_station);
            }
            else if (StationsJourneyType.LIVE_FILTERED == stationsJourneyType) {
                // Apply filter station title to custom filter station journey flow.
                actionBar.setTitle(R.string.filter_station_picker_title);
            }
            else {
                actionBar.setTitle(stationHelper.getStationsJourneyType()
                                   .titleResID);
            }
        }
    }

    @Override
    public void onJourneyChanged(StationsJourneyType type, RealTimeJourneyPlanRequest realTimeJourneyPlanRequest) {
        // The target fragment comes first. The parent is used only when the target does not take
        // the callback. If neither implements it, the change is dropped.
        if (this.getTargetFragment() instanceof StationFragmentHelper.StationFragmentCallbacks) {
            ((StationFragmentHelper.StationFragmentCallbacks) this.getTargetFragment()).onJourneyChanged(type, realTimeJourneyPlanRequest);
        }
        else if (this.getParentFragment() instanceof StationFragmentHelper.StationFragmentCallbacks) {
            ((StationFragmentHelper.StationFragmentCallbacks) this.getParentFragment()).onJourneyChanged(type, realTimeJourneyPlanRequest);
        }
    }

    /**
     * Builds one StationListFragment per page and gives the tab titles and icons for positions 0
     * to 3. FragmentStatePagerAdapter may destroy pages that are off screen and call getItem
     * again, so each call builds a new fragment.
     */
    public static final class StationsFragmentPagerAdapter extends FragmentStatePagerAdapter implements
            IconPagerAdapter {

        public final Context context;

        public final StationsJourneyType journeyType;

        public final StationPickerClient pickerClient;

        public final RealTimeJourneyPlanRequest journeyPlanRequest;

        /**
         * Position-to-page mapping: entry n is the picker shown at pager position n.
         */
        public StationPickerId[] pickerIds;

        /**
         * Passed unchanged to every page fragment this adapter builds.
         */
        public Bundle callerSavedBundle;

        public StationsFragmentPagerAdapter(FragmentManager fm, Context context, StationsJourneyType journeyType,
                                            StationPickerClient pickerClient,
                                            RealTimeJourneyPlanRequest journeyPlanRequest, Bundle callerSavedBundle) {
            super(fm);
            this.context = context;
            this.journeyType = journeyType;
            this.pickerClient = pickerClient;
            this.journeyPlanRequest = journeyPlanRequest;
            this.pickerIds = StationPickerId.values();
            this.callerSavedBundle = callerSavedBundle;
        }

        @Override
        public Fragment getItem(int position) {
            StationListFragment listFragment;

            // position must lie within StationPickerId.values(). Any id other than SAVED, RECENT
            // or SEARCH falls to the default and gives a near-you page.
            switch (pickerIds[position]) {
                case SAVED:
                    listFragment = StationFragmentHelper.newInstance(SavedStationsFragment.class, journeyType,
                                                                     pickerClient, journeyPlanRequest, callerSavedBundle);
                    break;
                case RECENT:
                    listFragment = StationFragmentHelper.newInstance(RecentStationsFragment.class, journeyType,
                                                                     pickerClient, journeyPlanRequest, callerSavedBundle);
                    break;
                case SEARCH:
                    listFragment = StationFragmentHelper.newInstance(StationSearchFragment.class, journeyType,
                                                                     pickerClient, journeyPlanRequest, callerSavedBundle);
                    break;
                default:
                    listFragment = StationFragmentHelper.newInstance(StationsNearYouFragment.class, journeyType,
                                                                     pickerClient, journeyPlanRequest, callerSavedBundle);
                    break;

            }
            return listFragment;
        }

        @Override
        public int getCount() {
            // Fixed page count. getPageTitle and getPageIconResId cover exactly positions 0 to 3.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.near_you);
                case 1:
                    return context.getString(R.string.saved);
                case 2:
                    return context.getString(R.string.recent);
                case 3:
                    return context.getString(R.string.search);
                default:
                    // Positions outside 0 to 3 get an empty title rather than an exception.
                    return "";
            }
        }

        @Override
        public int getPageIconResId(int position) {
            switch (position) {
                case 0:
                    return R.drawable.selector_tab_icon_near;
                case 1:
                    return R.drawable.selector_tab_icon_saved;
                case 2:
                    return R.drawable.selector_tab_icon_recent;
                case 3:
                    return R.drawable.selector_tab_icon_search;
                default:
                    // Out-of-range positions return -1, not a drawable id.
                    return -1;
            }
        }

        /**
         * Read by the parent fragment when it reports page selections to analytics.
         */
        public StationsJourneyType getJourneyType() {
            return journeyType;
        }

    }
}

/*
 * Supplies the two pages of the live board: position 0 is departures and position 1 is arrivals,
 * each a list fragment for the same station and filter. Titles, fragments and tab icons are chosen
 * by matching position switches, so all three must stay in step with getCount. The station and
 * filter fields are read only when a page fragment is created, so changing them later affects only
 * pages built afterwards.
 */
package com.fentarix.rail.android.ui.fragment.live;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class LiveFragmentPagerAdapter extends FragmentStatePagerAdapter implements
        BaseViewPagerFragment.IconPagerAdapter {

    public final Context context;
    public CrsCode crsCode;
    /**
     * Optional second station handed to each page to narrow its results; when null, the pages
     * request without a filter.
     */
    public CrsCode filterCrsCode;

    public LiveFragmentPagerAdapter(FragmentManager fm, Context context, CrsCode crsCode, CrsCode filterCrsCode) {
        super(fm);
        this.context = context;
        this.crsCode = crsCode;
        this.filterCrsCode = filterCrsCode;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getText(R.string.departures);

            case 1:
                return context.getText(R.string.arrivals);

            // Positions outside 0 and 1 get an empty title rather than an exception.
            default:
                return "";
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LiveTrainListViewFragment.newInstance(crsCode, StoppingPatternType.DEPART, filterCrsCode);

            case 1:
                return LiveTrainListViewFragment.newInstance(crsCode, StoppingPatternType.ARRIVE, filterCrsCode);

            // Only reachable for positions beyond getCount, so no fragment is built.
            default:
                return null;
        }
    }

    @Override
    public int getPageIconResId(int index) {
        switch (index) {
            case 0:
                return R.drawable.selector_ic_leaving_train;

            case 1:
                return R.drawable.selector_ic_arriving_train;

            // Zero is never a valid resource id, so unknown positions get no icon.
            default:
                return 0;
        }
    }

}

/*
 * Binds the parent fragment's frame layout and progress bar by id from its inflated view through
 * ButterKnife, and clears both fields on reset.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationInfoParentFragment$$ViewInjector<T extends StationInfoParentFragment>
        implements ButterKnife.Injector<T> {
    @Override 
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails the injection if the id is missing from the layout, and castView
        // checks the view's type.
        view = (View) finder.findRequiredView(source, R.id.station_info_parent_frame, "field 'mFrameLayout'");
        target.mFrameLayout = (FrameLayout) finder.castView(view, R.id.station_info_parent_frame, "field 'mFrameLayout'");
        view = (View) finder.findRequiredView(source, R.id.station_info_parent_progress, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) finder.castView(view, R.id.station_info_parent_progress, "field 'mProgressBar'");
    }

    @Override 
    public void reset(T target) {
        target.mFrameLayout = null;
        target.mProgressBar = null;
    }
}

/*
 * Binds the accessibility fragment's linear layout by view id through ButterKnife's Finder,
 * failing with the quoted field description if the view is absent, and clears the field again on
 * reset.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationInfoAccessibilityFragment$$ViewInjector<T extends StationInfoAccessibilityFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.station_info_accessibility_linear, "field 'mLinearLayout'");
        target.mLinearLayout = finder.castView(view, R.id.station_info_accessibility_linear, "field 'mLinearLayout'");
    }

    @Override
    public void reset(T target) {
        // Dropping the reference lets the old view tree be released once the view is destroyed.
        target.mLinearLayout = null;
    }
}

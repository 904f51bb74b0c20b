/*
 * Binds a nearby-stations row holder by assigning the required title and distance text views from
 * the row view. reset clears both references again.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationsNearYouFragment$ViewHolder$$ViewInjector<T extends StationsNearYouFragment.ViewHolder>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is required, so a row layout without station_title or station_distance makes
        // injection fail.
        view = finder.findRequiredView(source, R.id.station_title, "field 'stationTitle'");
        target.stationTitle = finder.castView(view, R.id.station_title, "field 'stationTitle'");
        view = finder.findRequiredView(source, R.id.station_distance, "field 'distanceText'");
        target.distanceText = finder.castView(view, R.id.station_distance, "field 'distanceText'");
    }

    @Override
    public void reset(T target) {
        target.stationTitle = null;
        target.distanceText = null;
    }
}

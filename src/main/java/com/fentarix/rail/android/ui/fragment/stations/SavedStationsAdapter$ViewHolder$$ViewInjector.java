/*
 * Binds the five row views of a saved-stations list item into SavedStationsAdapter.ViewHolder by
 * resource id with ButterKnife, casting each to its field type, and nulls them on reset. Every
 * lookup is required, so a row layout without one of these ids fails when inject runs.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class SavedStationsAdapter$ViewHolder$$ViewInjector<T extends SavedStationsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.saved_station_divider, "field 'divider'");
    // divider is a plain View field, so it needs no cast.
    target.divider = view;
    view = finder.findRequiredView(source, R.id.saved_station_primary, "field 'primaryView'");
    target.primaryView = finder.castView(view, R.id.saved_station_primary, "field 'primaryView'");
    view = finder.findRequiredView(source, R.id.saved_station_secondary, "field 'secondaryView'");
    target.secondaryView = finder.castView(view, R.id.saved_station_secondary, "field 'secondaryView'");
    view = finder.findRequiredView(source, R.id.saved_station_icon, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.saved_station_icon, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.move, "field 'moveView'");
    target.moveView = finder.castView(view, R.id.move, "field 'moveView'");
  }

  @Override public void reset(T target) {
    target.divider = null;
    target.primaryView = null;
    target.secondaryView = null;
    target.iconView = null;
    target.moveView = null;
  }
}

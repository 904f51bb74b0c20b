/*
 * Butter Knife binding for SavedStationFragmentDialog. inject finds the three menu views by id in
 * the inflated dialog layout and sends each one's click to the matching handler on the target
 * fragment. Clicks go through DebouncingOnClickListener, so a rapid second tap is dropped. reset
 * has nothing to undo because no view fields are bound.
 */
package com.fentarix.rail.android.ui.fragment.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class SavedStationFragmentDialog$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dialog.SavedStationFragmentDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is absent from the source layout, so
    // the layout must contain all three menu ids.
    view = finder.findRequiredView(source, R.id.menu_saved_station_plan_journey, "method 'onClickPlanJourney'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickPlanJourney(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_saved_station_departures, "method 'onClickDepartures'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickDepartures(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.menu_saved_station_view_station, "method 'onClickViewStation'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.onClickViewStation(clickedView);
        }
      });
  }

  @Override public void reset(T target) {
  }
}

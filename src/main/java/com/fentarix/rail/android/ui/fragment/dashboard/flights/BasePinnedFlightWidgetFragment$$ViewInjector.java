/*
 * Wires the pinned flight widget's flight_list_item view, after the base widget's bindings, so
 * that taps reach onClickPinnedFlight through a debouncing listener that drops rapid repeats. No
 * field is bound, so reset only delegates to the base reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard.flights;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.thameslinkgreatnorthern.ontrack.R;

public class BasePinnedFlightWidgetFragment$$ViewInjector<T extends BasePinnedFlightWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.flight_list_item, "method 'onClickPinnedFlight'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickPinnedFlight(v);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

  }
}

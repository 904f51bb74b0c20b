/*
 * Binds the required common journey widget view into the fragment after the parent injector's
 * bindings, and clears that field again on reset, also after the parent's reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.thameslinkgreatnorthern.ontrack.R;

public class CommonJourneyWidgetFragment$$ViewInjector<T extends CommonJourneyWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T>{
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    View view;
    // findRequiredView fails with this field description when the layout lacks the id, so the
    // fragment never sees a null widget.
    view = finder.findRequiredView(source, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
    target.mCommonJourneyWidget = finder.castView(view, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.mCommonJourneyWidget = null;
  }
}

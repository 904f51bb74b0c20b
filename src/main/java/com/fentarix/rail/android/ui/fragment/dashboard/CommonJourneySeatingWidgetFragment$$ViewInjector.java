/*
 * Binds the fragment's CommonJourneyWidget field through ButterKnife. inject lets the base
 * injector bind its fields first, then looks up the common_journey_widget view and casts it into
 * place. reset clears the base fields and then this one.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class CommonJourneySeatingWidgetFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.CommonJourneySeatingWidgetFragment>
      extends com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector<T> {
   @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
      super.inject(finder, target, source);

      View view;
      // findRequiredView throws when the layout lacks this id, so after inject returns the field
      // is never null.
      view = finder.findRequiredView(source, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
      target.mCommonJourneyWidget = finder.castView(view, R.id.common_journey_widget, "field 'mCommonJourneyWidget'");
   }

   @Override public void reset(T target) {
      super.reset(target);

      target.mCommonJourneyWidget = null;
   }
}

/*
 * Binds the Thames add-journey screen's two operator switches to their fields and sends clicks on
 * those switches and on the direct-trains switch to onClickSwitch. The parent injector runs first
 * in both inject and reset. After that, inject sets the Thames and Northern fields and reset
 * clears them.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.thameslinkgreatnorthern.ontrack.R;

public  class ThamesAddCommonJourneyDetailFragment$$ViewInjector<T extends ThamesAddCommonJourneyDetailFragment> extends AbsCommonJourneyDetailFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent injector binds first, so the views it sets are in place before the
    // Thames-specific views are bound.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames' and method 'onClickSwitch'");
    target.mTocTrainsThames = finder.castView(view, R.id.common_journey_toc_thames_trains, "field 'mTocTrainsThames'");
    // ButterKnife's debouncing listener drops a repeat click that arrives before the previous one
    // has been handled, so a fast double tap toggles the switch only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // castParam casts the clicked view to SwitchPreferenceView. If the cast fails, the error
          // names doClick's first parameter and onClickSwitch's first parameter.
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
    view = finder.findRequiredView(source, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern' and method 'onClickSwitch'");
    target.mTocTrainsNorthern = finder.castView(view, R.id.common_journey_toc_northern_trains, "field 'mTocTrainsNorthern'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
    // Only the click is wired for the direct-trains view. This injector sets no field for it.
    view = finder.findRequiredView(source, R.id.common_journey_direct_trains, "method 'onClickSwitch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSwitch(
            (SwitchPreferenceView) finder.castParam(p0, "doClick", 0, "onClickSwitch", 0)
          );
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling the two fields stops the fragment from holding the old view hierarchy after reset.
    target.mTocTrainsThames = null;
    target.mTocTrainsNorthern = null;
  }
}

/*
 * Binds the common journey detail fragment's views and click handlers with ButterKnife. inject
 * looks up each view id in the source, casts it into the matching public field on the target, and
 * attaches debouncing click listeners that forward to the fragment's onClickSwitch,
 * onClickClearViaBtn and onClickSaveButton methods. reset nulls the same fields, so the fragment
 * keeps no views once its view is gone. Every lookup is required except the TOC switch, whose
 * field and listener are skipped when the layout lacks it.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.views.SwitchPreferenceView;
import com.thameslinkgreatnorthern.ontrack.R;

public class AbsCommonJourneyDetailFragment$$ViewInjector<T extends AbsCommonJourneyDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is only used by the Finder to name the field in its error when the id
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.common_journey_direct_trains, "field 'mDirectTrains'");
    target.mDirectTrains = finder.castView(view, R.id.common_journey_direct_trains, "field 'mDirectTrains'");
    // Both switches send their click through castParam, which casts the clicked view to
    // SwitchPreferenceView so onClickSwitch can toggle it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSwitch(
            finder.<SwitchPreferenceView>castParam(p0, "doClick", 0, "onClickSwitch", 0));
        }
      });
    view = finder.findRequiredView(source, R.id.common_journey_from, "field 'mFrom'");
    target.mFrom = finder.castView(view, R.id.common_journey_from, "field 'mFrom'");
    view = finder.findRequiredView(source, R.id.common_journey_from_overlay, "field 'mFromOverlay'");
    // Overlays are stored as plain View, so no cast is needed; the fragment attaches its own
    // station click listeners to them.
    target.mFromOverlay = view;
    view = finder.findRequiredView(source, R.id.common_journey_to, "field 'mTo'");
    target.mTo = finder.castView(view, R.id.common_journey_to, "field 'mTo'");
    view = finder.findRequiredView(source, R.id.common_journey_to_overlay, "field 'mToOverlay'");
    target.mToOverlay = view;
    view = finder.findRequiredView(source, R.id.common_journey_via, "field 'mVia'");
    target.mVia = finder.castView(view, R.id.common_journey_via, "field 'mVia'");
    view = finder.findRequiredView(source, R.id.common_journey_via_overlay, "field 'mViaOverlay'");
    target.mViaOverlay = view;
    // The description names both the field and the method, because this view serves as a field and
    // as a click target.
    view = finder.findRequiredView(source, R.id.common_journey_clear_via_btn, "field 'mClearViaBtn' and method 'onClickClearViaBtn'");
    target.mClearViaBtn = finder.castView(view, R.id.common_journey_clear_via_btn, "field 'mClearViaBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickClearViaBtn(p0);
        }
      });
    // The null description marks the view as optional: when the layout lacks it, mTocTrains is set
    // to null.
    view = finder.findOptionalView(source, R.id.common_journey_toc_trains, null);
    target.mTocTrains = finder.castView(view, R.id.common_journey_toc_trains, "field 'mTocTrains'");
    // The listener is attached only when the optional switch exists.
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClickSwitch(
              finder.<SwitchPreferenceView>castParam(p0, "doClick", 0, "onClickSwitch", 0));
          }
        });
    }
    // The save button is bound only for its click, so it has no field and reset has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.common_journey_save_btn, "method 'onClickSaveButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClickSaveButton(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.mDirectTrains = null;
    target.mFrom = null;
    target.mFromOverlay = null;
    target.mTo = null;
    target.mToOverlay = null;
    target.mVia = null;
    target.mViaOverlay = null;
    target.mClearViaBtn = null;
    target.mTocTrains = null;
  }
}

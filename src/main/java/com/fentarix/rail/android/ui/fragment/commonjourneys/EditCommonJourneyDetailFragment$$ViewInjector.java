/*
 * Binds the view with id common_journey_input_container into the fragment's mInputContainer, on
 * top of the bindings its parent class injector makes, and clears that field again on reset.
 */
package com.fentarix.rail.android.ui.fragment.commonjourneys;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class EditCommonJourneyDetailFragment$$ViewInjector<T extends EditCommonJourneyDetailFragment> extends AbsCommonJourneyDetailFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first, so inherited fields are set before this one.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.common_journey_input_container, "field 'mInputContainer'");
    target.mInputContainer = finder.castView(view, R.id.common_journey_input_container, "field 'mInputContainer'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mInputContainer = null;
  }
}

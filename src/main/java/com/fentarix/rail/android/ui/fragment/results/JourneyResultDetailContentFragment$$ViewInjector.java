/*
 * Binds the container view with id journey_result_details_content_linear to the fragment's mLayout
 * field, and clears that field on reset.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultDetailContentFragment$$ViewInjector<T extends JourneyResultDetailContentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.journey_result_details_content_linear, "field 'mLayout'");
    target.mLayout = finder.castView(view, R.id.journey_result_details_content_linear, "field 'mLayout'");
  }

  @Override public void reset(T target) {
    target.mLayout = null;
  }
}

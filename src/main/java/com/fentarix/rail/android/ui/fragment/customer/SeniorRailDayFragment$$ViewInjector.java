/*
 * Binds the fragment's mBuild field to the view with id senior_rail_paragraph found in the given
 * source, cast to the field's type; reset sets the field back to null, dropping the view
 * reference.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class SeniorRailDayFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.customer.SeniorRailDayFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.senior_rail_paragraph, "field 'mBuild'");
    target.mBuild = finder.castView(view, R.id.senior_rail_paragraph, "field 'mBuild'");
  }

  @Override public void reset(T target) {
    target.mBuild = null;
  }
}

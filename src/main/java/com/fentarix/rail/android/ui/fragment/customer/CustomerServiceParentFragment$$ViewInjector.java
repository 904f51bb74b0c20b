/*
 * Binds the customer service container layout to mLinearLayout, and reset clears it.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public  class CustomerServiceParentFragment$$ViewInjector<T extends CustomerServiceParentFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
    target.mLinearLayout = (LinearLayout) finder.castView(view, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
  }

  @Override public void reset(T target) {
    target.mLinearLayout = null;
  }
}

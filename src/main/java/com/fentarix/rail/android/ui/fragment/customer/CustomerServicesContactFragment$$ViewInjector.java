/*
 * Binds CustomerServicesContactFragment's mLinearLayout to the customer_services_linear_layout
 * view found in a source, and sets it back to null in reset. The fragment's populateContactList
 * adds no rows while that field is null.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class CustomerServicesContactFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.customer.CustomerServicesContactFragment> implements ButterKnife.Injector<T> {
  
  @Override 
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.customer_services_linear_layout, "field 'mLinearLayout'");
  }

  @Override public void reset(T target) {
    target.mLinearLayout = null;
  }
}

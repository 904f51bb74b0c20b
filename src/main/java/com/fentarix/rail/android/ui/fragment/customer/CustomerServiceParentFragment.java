/*
 * Customer service screen: after the view is bound, it asks its ContactUs adapter to fill the
 * bound linear layout with contact entries.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fentarix.rail.android.app.analytics.Analytics$View;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.thameslinkgreatnorthern.ontrack.R;

public class CustomerServiceParentFragment extends BaseFragment {

    public static CustomerServiceParentFragment newInstance() {
        // The screen view is logged when the instance is created, not when it is shown.
        Analytics$View.trackScreenView("CustomerService");
        return new CustomerServiceParentFragment();
    }

    /**
     * Created while the fragment is constructed, with this fragment passed to the adapter.
     */
    public ContactUs contactUs = ContactUsAdapterFactory.create(this);

    public LinearLayout mLinearLayout;

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
        final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customer_services, container, false);
    }

    @Override public void onResume() {
        super.onResume();
        mAppCompatActivity.getSupportActionBar().setTitle(R.string.customer_serv_title);
    }

    @Override public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the parent's onViewCreated, at which point mLinearLayout is expected to be
        // bound and ready to fill.
        contactUs.populate(mLinearLayout);
    }
}

/*
 * Shows a smartcard's products in a tabbed pager. newInstance stores a copy of the product list in
 * the fragment arguments; onCreateView reads it back, gives it to SmartcardTicketsPagerAdapter and
 * links the tabs to the pager.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.google.android.material.tabs.TabLayout;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class SmartcardTabsFragment extends BaseFragment {

    public TabLayout tabs;

    public static SmartcardTabsFragment newInstance(List<Product> tickets) {
        SmartcardTabsFragment fragment = new SmartcardTabsFragment();

        Bundle args = new Bundle();

        // Copying into an ArrayList gives the Bundle a serializable list that is independent of
        // the caller's list.
        args.putSerializable("tickets", new ArrayList<Product>(tickets));

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager view = (ViewPager) inflater.inflate(R.layout.fragment_smartcard_tabs, container, false);
        // Injection must run before tabs is used at setupWithViewPager, because that field is
        // filled only here.
        ButterKnife.inject(this, view);

        List<Product> tickets = (List<Product>) getArguments().getSerializable("tickets");

        // The child fragment manager keeps the pager's page fragments inside this fragment.
        view.setAdapter(new SmartcardTicketsPagerAdapter(getChildFragmentManager(), tickets));
        tabs.setupWithViewPager(view);

        return view;
    }
}

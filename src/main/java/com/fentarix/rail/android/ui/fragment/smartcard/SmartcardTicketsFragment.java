/*
 * Lists one set of smartcard products, either active or expired according to the arguments, using
 * SmartcardTicketListAdapter. An active list with at least one product gets a footer that empties
 * the back stack and opens LoadSmartcardFragment. Tapping a row opens a flexi, gateline-pass or
 * generic ticket screen depending on the product. Arguments must be set through newInstance before
 * the view is created, because onViewCreated and getEmptyText read them directly.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.fentarix.rail.android.util.ITSOUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class SmartcardTicketsFragment extends BaseListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The unchecked cast holds because newInstance stores an ArrayList of products under this
        // key.
        List<Product> products = (List<Product>) getArguments().getSerializable("tickets");
        setListAdapter(new SmartcardTicketListAdapter(getContext(), products, getArguments().getBoolean("expired")));
        // With no dividers and a transparent selector, rows rely on their own background and
        // padding.
        getListView().setDivider(null);
        getListView().setSelector(android.R.color.transparent);

        // The footer is added only to the active list when it has products. Passing false makes it
        // unselectable, so it never reaches onListItemClick.
        if (!getArguments().getBoolean("expired", false) && !products.isEmpty()) {
            View loadSmartcard = getLayoutInflater().inflate(R.layout.list_footer_smartcard, getListView(), false);
            getListView().addFooterView(loadSmartcard, null, false);
            loadSmartcard.findViewById(R.id.load_tickets).setOnClickListener(v -> navigateToLoadSmartcard(v));
        }
    }

    private void navigateToLoadSmartcard(final View v) {
        FragmentManager fragmentManager = getTopFragmentManager();
        // Pops back to and including the first back-stack entry, leaving the stack empty before
        // the loader is pushed. The pop is skipped when the stack is already empty, because
        // getBackStackEntryAt(0) needs an entry.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        getNavigationController().pushFragment(LoadSmartcardFragment.newInstance(), LoadSmartcardFragment.class.getSimpleName(), true);
    }

    @Override
    public CharSequence getEmptyText() {
        boolean expired = getArguments().getBoolean("expired", false);
        return getContext().getString(expired ? R.string.smartcard_expired_empty : R.string.smartcard_active_empty);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Product ticket = (Product) getListAdapter().getItem(position);
        // Flexi is checked first, so a product that is both a flexi season and a gate pass opens
        // the flexi screen.
        if (ITSOUtils.isFlexiSeason(ticket)) {
            getNavigationController().pushFragment(FlexiTicketFragment.createFragment(ticket), SmartcardTicketFragment.class.getSimpleName(), true);
        } else if (ITSOUtils.isGatePass(ticket)){
            getNavigationController().pushFragment(GatelinePassFragment.createWithTicket(ticket), GatelinePassFragment.class.getSimpleName(), true);
        } else {
            getNavigationController().pushFragment(SmartcardTicketFragment.newInstance(ticket), SmartcardTicketFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on each resume, and only when the activity has an action bar.
        ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.smartcard_tickets_title);
        }
    }

    public static SmartcardTicketsFragment newInstance(ArrayList<Product> tickets, boolean expired) {
        SmartcardTicketsFragment fragment = new SmartcardTicketsFragment();
        Bundle args = new Bundle();
        args.putSerializable("tickets", tickets);
        args.putBoolean("expired", expired);
        fragment.setArguments(args);
        return fragment;
    }
}

/*
 * Lists the products loaded onto a smartcard, which arrive as a serialized ArrayList under
 * "tickets". A header sits above the list and a non-selectable footer below it, and the footer's
 * view-tickets button clears the back stack and opens the read screen. The empty drawable and
 * empty text are supplied to BaseListFragment for the case with no products.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.ui.fragment.base.BaseListFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;

public class LoadSmartcardResultsFragment extends BaseListFragment {

	public static LoadSmartcardResultsFragment createWithTickets(ArrayList<Product> tickets) {
		LoadSmartcardResultsFragment fragment = new LoadSmartcardResultsFragment();
		Bundle args = new Bundle();
		args.putSerializable("tickets", tickets);
		fragment.setArguments(args);
		return fragment;
	}

	private void openReadScreen(View view) {
		FragmentManager fragmentManager = getTopFragmentManager();
		// Popping entry 0 inclusive removes every back-stack entry. The guard skips this on an
		// empty stack, where getBackStackEntryAt(0) would throw.
		if(fragmentManager.getBackStackEntryCount() > 0){
			fragmentManager.popBackStack(fragmentManager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		getNavigationController().pushFragment(ReadSmartcardFragment.newInstance(),
				ReadSmartcardFragment.class.getSimpleName(), true);
	}

	@Override
	public Drawable getEmptyDrawable() {
		return getContext().getResources().getDrawable(R.drawable.icn_add_ticket);
	}

	@Override
	public CharSequence getEmptyText() {
		return this.getContext().getString(R.string.smartcard_loaded_empty);
	}


	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(R.string.smartcard_tickets_title);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		List<Product> tickets = (List<Product>) getArguments().getSerializable("tickets");
		// createWithTickets stores no "expired" key, and Bundle.getBoolean returns false for a
		// missing key.
		setListAdapter(new SmartcardFlexiTicketListAdapter(this.getContext(), tickets, getArguments().getBoolean("expired")));
		//disable dividers and selectors
		getListView().setDivider(null);
		getListView().setSelector(android.R.color.transparent);
		View headerView = getLayoutInflater().inflate(R.layout.list_header_smartcard_load, getListView(), false);
		getListView().addHeaderView(headerView);

		View footerView = getLayoutInflater().inflate(R.layout.list_footer_smartcard_load, getListView(), false);
		// Passing false makes the footer row itself non-selectable, so only its button reacts to
		// taps.
		getListView().addFooterView(footerView, null, false);
		footerView.findViewById(R.id.view_tickets).setOnClickListener(v ->
				LoadSmartcardResultsFragment.this.openReadScreen(v));
	}
}

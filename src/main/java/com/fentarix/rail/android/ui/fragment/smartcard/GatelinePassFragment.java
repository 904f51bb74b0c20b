/*
 * Shows one smartcard product as a gate pass. createWithTicket stores the product in the
 * fragment's arguments under "ticket", and each method reads it back from there. onCreateView
 * inflates and binds the views, fills in the validity range and shows a not-yet-valid banner.
 * onResume sets the action-bar title from the expired or blocked state, and a tap on more info
 * pushes the ticket info screen for the same product.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.ButterKnife;

import com.ixmeto.rtd.enabler.types.itso.Product;
import com.fentarix.rail.android.ui.fragment.base.BaseFragment;
import com.fentarix.rail.android.util.ITSOUtils;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.Date;

public class GatelinePassFragment extends BaseFragment {

	public static GatelinePassFragment createWithTicket(Product product) {
		GatelinePassFragment fragment = new GatelinePassFragment();
		Bundle args = new Bundle();
		args.putSerializable("ticket", product);
		fragment.setArguments(args);
		return fragment;
	}

	public View notYetValidView;
	public View ticketView;
	public TextView ticketValidity;

	public void openTicketInfo() {
		Product product = (Product) getArguments().getSerializable("ticket");
		getNavigationController().pushFragment(SmartcardTicketInfoFragment.newInstance(product),
				SmartcardTicketInfoFragment.class.getSimpleName(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Product product = (Product) getArguments().getSerializable("ticket");
		ITSOUtils.isExpired(product);
		ITSOUtils.isBlocked(product);
		View rootView = inflater.inflate(R.layout.fragment_smartcard_gatepass, container, false);
		// Fills the bound fields, which are null until this runs, so every use of them has to come
		// after it.
		ButterKnife.inject(this, rootView);

		ticketValidity.setText(ITSOUtils.getValidityRangeText(product));
		Date startDate = ITSOUtils.getStartDate(product);
		// A missing start date counts as valid. Example: a start date of tomorrow makes after(now)
		// true, so validYet is false and the banner is VISIBLE.
		boolean validYet = startDate == null || !startDate.after(new Date());
		notYetValidView.setVisibility(!validYet ? View.VISIBLE : View.GONE);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Product product = (Product) getArguments().getSerializable("ticket");
		// A blocked ticket gets the same expired title as an expired one.
		boolean ticketExpired = ITSOUtils.isExpired(product) || ITSOUtils.isBlocked(product);
		ActionBar actionBar = mAppCompatActivity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(ticketExpired ?
					R.string.smartcard_tickets_title_expired :
					R.string.smartcard_tickets_title_active);
		}
	}
}

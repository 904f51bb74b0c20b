/*
 * Hosts the journey's map fragment and its detail content fragment in one frame, passing them the
 * journey and the request from the base fragment, and sets the action bar title on resume.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Shows the list and map layer of the selected journey result page.
 * Requires a {@link com.fentarix.rail.android.io.model.nre.Journey} argument
 */
public class JourneyResultDetailParentFragment extends BaseJourneyResultFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_journey_result_details_parent, container, false);
	}

	public <F extends Fragment & Tagged> void addTaggedFragment(FragmentTransaction transaction, F fragment) {
		// The tag from generateTag lets the fragment manager find the child later.
		transaction.add(R.id.journey_result_details_parent_frame, fragment, fragment.generateTag());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Children are added only on first creation, because on recreation the child fragment
		// manager restores them and adding them again would duplicate them.
		if (savedInstanceState == null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.disallowAddToBackStack();

			// The map is added before the content, both into the same frame; only the content
			// fragment receives the request.
			addTaggedFragment(transaction, JourneyResultFragmentHelper.newFragment (JourneyResultDetailMapFragment.class, journey));
			addTaggedFragment(transaction, JourneyResultFragmentHelper.newFragmentWithRequest(JourneyResultDetailContentFragment
					.class, journey, request));

			transaction.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the title returns after another screen has changed it.
		mAppCompatActivity.getSupportActionBar().setTitle(mAppCompatActivity.getString(R.string.train_details));
	}
}

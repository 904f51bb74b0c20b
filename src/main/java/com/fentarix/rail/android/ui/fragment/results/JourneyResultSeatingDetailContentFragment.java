/*
 * Hosts a header fragment and a seating legs list fragment in a linear layout, and reacts to
 * show-map events on the Otto bus by sliding its first two children off screen vertically or back
 * into place. The showMap flag survives recreation through saved state and is applied again on
 * each resume. The bus is registered only between onResume and onPause, so events posted while
 * paused are not received. While the map is shown, back press posts a hide event instead of
 * leaving.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fentarix.rail.android.app.events.JourneyResultShowMapEvent;
import com.fentarix.rail.android.ui.fragment.base.Tagged;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.thameslinkgreatnorthern.ontrack.R;

/**
 * UI for showing seating stuff
 */
public final class JourneyResultSeatingDetailContentFragment extends BaseJourneyResultFragment {

	/**
	 * Set through ButterKnife; its first two children are the views that slide.
	 */
	public ViewGroup mLayout;

	/**
	 * Kept across recreation through the state_show_map entry, not through serialization.
	 */
	public transient boolean showMap;

	public final Bus bus = BusProvider.getInstance().getBus();

	public JourneyResultSeatingDetailContentFragment() {
		showMap = false;
	}

	@Override
	public boolean onBackPressed() {
		QLog.debug("BackPressed Fragments");
		if (showMap) {
			// While registered, this fragment also receives the event, so its views slide back in.
			bus.post(new JourneyResultShowMapEvent(false));
			return true;
		}
		return super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			showMap = savedInstanceState.getBoolean("state_show_map", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_journey_result_detail_content, container, false);
	}

	public final <F extends Fragment & Tagged> void addTaggedFragment(FragmentTransaction transaction, F fragment) {
		transaction.add(R.id.journey_result_details_content_linear, fragment, fragment.generateTag());
	}

	public final void slideInViews(View first, View second) {
		// Duration comes from an integer resource, in milliseconds.
		int duration = getResources().getInteger(R.integer.anim_short);
		ViewCompat.animate(first).translationY(0).setInterpolator(new DecelerateInterpolator())
				.setDuration(duration).start();
		ViewCompat.animate(second).translationY(0).setInterpolator(new DecelerateInterpolator())
				.setDuration(duration).start();
	}

	public final void slideOutViews(final View first, final View second) {
		if (first.getHeight() == 0 || second.getHeight() == 0) {
			// Heights are not known yet; slide out once the children have been laid out.
			second.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom,
						int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					// Checking again means a hide arriving before layout cancels the pending
					// slide-out.
					if (showMap) {
						slideOutViews(first, second);
					}
				}
			});
			return;
		}
		int duration = getResources().getInteger(R.integer.anim_short);
		// The first view moves up by its own height and the second down by its own; for example,
		// heights 300 and 500 give -300 and +500.
		ViewCompat.animate(first).translationY(-first.getHeight()).setInterpolator(new AccelerateInterpolator())
				.setDuration(duration).start();
		ViewCompat.animate(second).translationY(second.getHeight()).setInterpolator(new AccelerateInterpolator())
				.setDuration(duration).start();
	}

	public final void setShowMap(boolean show) {
		showMap = show;
		// With fewer than two children, nothing animates, but the flag is still stored.
		if (mLayout != null && mLayout.getChildCount() >= 2) {
			final View firstChild = mLayout.getChildAt(0);
			final View secondChild = mLayout.getChildAt(1);
			if (firstChild == null || secondChild == null) {
				return;
			}
			if (show) {
				slideOutViews(firstChild, secondChild);
			} else {
				slideInViews(firstChild, secondChild);
			}
		}
	}

	@SuppressWarnings("unused")
	@Subscribe
	public void subscribeShowMapEvent(JourneyResultShowMapEvent event) {
		setShowMap(event.showMap);
	}

	@Override
	public void onPause() {
		bus.unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		bus.register(this);
		// Applies the stored state again, so after recreation with the map shown the views slide
		// out once laid out.
		setShowMap(showMap);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("state_show_map", showMap);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Children are added only on first creation; otherwise the child fragment manager restores
		// them.
		if (savedInstanceState == null) {
			FragmentManager fm = getChildFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.disallowAddToBackStack();
			// The header receives the request and the seating services, and the legs list receives
			// only the services; both go into the same linear layout.
			addTaggedFragment(transaction,
					JourneyResultFragmentHelper
							.newFragmentWithRequestAndSeating(JourneyResultDetailHeaderFragment.class,
									journey,
									request, services)
			);
			addTaggedFragment(transaction,
					JourneyResultFragmentHelper.newFragmentWithSeating(JourneyResultSeatingDetailLegsListFragment.class,
							journey,
							services)
			);
			transaction.commit();
		}
	}
}

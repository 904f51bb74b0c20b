/*
 * Binds the results fragment's change-time and buy buttons. inject finds each required view by id,
 * casts it into the fragment's button field and attaches a debounced click listener that calls the
 * matching fragment handler. reset clears both fields again.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultsListViewFragment$$ViewInjector<T extends JourneyResultsListViewFragment> implements ButterKnife.Injector<T> {
	@Override
	public void inject(final ButterKnife.Finder finder, final T target, final Object source) {
		final View view;
		view = finder.findRequiredView(source, R.id.journey_result_header_change_time_button, "field 'mChangeTimeButton' and method 'onClickChangeTimeButton'");
		target.mChangeTimeButton = finder.castView(view, R.id.journey_result_header_change_time_button, "field 'mChangeTimeButton'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(final android.view.View clickedView) {
				target.onClickChangeTimeButton(clickedView);
			}
		});
		final View view1;
		view1 = finder.findRequiredView(source, R.id.journey_result_header_buy_tickets, "field 'mBuyButton' and method 'onClickJourneyBuyButton'");
		target.mBuyButton = finder.castView(view1, R.id.journey_result_header_buy_tickets, "field 'mBuyButton'");
		view1.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(final android.view.View clickedView) {
				target.onClickJourneyBuyButton(clickedView);
			}
		});
	}
	/**
	 * Only the two fields are nulled; the click listeners set in inject stay on the views, and
	 * each still refers to the target.
	 */
	@Override
	public void reset(final T target) {
		target.mChangeTimeButton = null;
		target.mBuyButton = null;
	}
}

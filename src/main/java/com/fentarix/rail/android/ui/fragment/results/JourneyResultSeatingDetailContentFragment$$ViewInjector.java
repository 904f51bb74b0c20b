/*
 * Binds the view with id journey_result_details_content_linear to the target's mLayout through
 * ButterKnife, failing if that required view is absent; reset sets the field back to null.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultSeatingDetailContentFragment$$ViewInjector<T extends JourneyResultSeatingDetailContentFragment>
		implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, final T target, Object source) {
		target.mLayout = finder.castView((View) finder.findRequiredView(
				source, R.id.journey_result_details_content_linear, "field 'mLayout'"),
				R.id.journey_result_details_content_linear, "field 'mLayout'");
	}

	@Override
	public void reset(T target) {
		target.mLayout = null;
	}
}

/*
 * Binds the header text and buy button views of JourneyResultDetailHeaderFragment and routes
 * button clicks to onClickJourneyBuyButton; reset clears both fields.
 */
package com.fentarix.rail.android.ui.fragment.results;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class JourneyResultDetailHeaderFragment$$ViewInjector<T extends JourneyResultDetailHeaderFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.journey_result_detail_header_text, "field 'mHeaderText'");
    target.mHeaderText = finder.castView(view, R.id.journey_result_detail_header_text, "field 'mHeaderText'");
    // Both lookups are required, so a layout missing either id fails during inject.
    view = finder.findRequiredView(source, R.id.journey_result_detail_header_price_btn, "field 'mHeaderButton' and method 'onClickJourneyBuyButton'");
    target.mHeaderButton = finder.castView(view, R.id.journey_result_detail_header_price_btn, "field 'mHeaderButton'");
    // DebouncingOnClickListener ignores a rapid repeated tap, so a quick double tap pushes only
    // one web view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onClickJourneyBuyButton(clickedView);
      }
    });
  }

  @Override public void reset(T target) {
    target.mHeaderText = null;
    target.mHeaderButton = null;
  }
}

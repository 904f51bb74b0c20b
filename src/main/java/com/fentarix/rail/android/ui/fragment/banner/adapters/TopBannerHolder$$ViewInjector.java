/*
 * Binds the four views of a banner card for a TopBannerHolder. inject looks up each required id in
 * the source in turn (summary text, card, disruption icon, next arrow) and stores each view cast
 * to its field's type. A missing id fails at that lookup, so later fields stay unset. reset nulls
 * all four fields.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class TopBannerHolder$$ViewInjector<T extends TopBannerHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_summary_tv, "field 'mSummary'");
    target.mSummary = finder.castView(view, R.id.top_banner_summary_tv, "field 'mSummary'");
    view = finder.findRequiredView(source, R.id.top_banner_card_view, "field 'mCardView'");
    target.mCardView = finder.castView(view, R.id.top_banner_card_view, "field 'mCardView'");
    view = finder.findRequiredView(source, R.id.top_banner_disruption_icon_iv, "field 'mDisrtuptionIcon'");
    target.mDisrtuptionIcon = finder.castView(view, R.id.top_banner_disruption_icon_iv, "field 'mDisrtuptionIcon'");
    view = finder.findRequiredView(source, R.id.top_banner_next_icon_iv, "field 'mNextIcon'");
    target.mNextIcon = finder.castView(view, R.id.top_banner_next_icon_iv, "field 'mNextIcon'");
  }

  @Override public void reset(T target) {
    target.mSummary = null;
    target.mCardView = null;
    target.mDisrtuptionIcon = null;
    target.mNextIcon = null;
  }
}

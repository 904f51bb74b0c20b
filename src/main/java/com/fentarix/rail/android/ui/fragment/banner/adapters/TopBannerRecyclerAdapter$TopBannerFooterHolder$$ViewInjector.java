/*
 * Finds four views in a footer holder's layout by id, casts each one to its field's type, and
 * assigns them to the holder's fields. reset sets all four fields back to null. The holder's
 * constructor calls ButterKnife.inject, which runs inject, so the fields hold views only after
 * that constructor returns.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class TopBannerRecyclerAdapter$TopBannerFooterHolder$$ViewInjector<T extends TopBannerRecyclerAdapter.TopBannerFooterHolder> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails when the id is absent from the source. The quoted field text names
    // the field in that error, and castView checks the view's type before assignment.
    target.mCounterContainer = (android.widget.RelativeLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.top_banner_counter_link_tv_container, "field 'mCounterContainer'"), R.id.top_banner_counter_link_tv_container, "field 'mCounterContainer'");
    target.mCounter = (android.widget.TextView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.top_banner_counter_link_tv, "field 'mCounter'"), R.id.top_banner_counter_link_tv, "field 'mCounter'");
    target.mDismissAllContainer = (android.widget.RelativeLayout) finder.castView((android.view.View) finder.findRequiredView(source, R.id.top_banner_dismiss_all_link_tv_container, "field 'mDismissAllContainer'"), R.id.top_banner_dismiss_all_link_tv_container, "field 'mDismissAllContainer'");
    target.mMoreMessageIcon = (android.widget.ImageView) finder.castView((android.view.View) finder.findRequiredView(source, R.id.top_banner_next_icon_iv, "field 'mMoreMessageIcon'"), R.id.top_banner_next_icon_iv, "field 'mMoreMessageIcon'");
  }

  /**
   * After this call any code that reads these fields gets null, so holder code must not touch them
   * once the views are released.
   */
  public void reset(T target) {
    target.mCounterContainer = null;
    target.mCounter = null;
    target.mDismissAllContainer = null;
    target.mMoreMessageIcon = null;
  }
}

/*
 * Binds the dismiss-all footer container for an AllBannersFooterHolder: inject finds the required
 * view with id top_banner_widget_recycler_dismiss_all_link_tv_container in the source and stores
 * it as a RelativeLayout in mDismissAll, and reset returns that field to null.
 */
package com.fentarix.rail.android.ui.fragment.banner.adapters;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class AllBannersRecyclerAdapter$AllBannersFooterHolder$$ViewInjector<T extends AllBannersRecyclerAdapter.AllBannersFooterHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_widget_recycler_dismiss_all_link_tv_container, "field 'mDismissAll'");
    target.mDismissAll = finder.castView(view, R.id.top_banner_widget_recycler_dismiss_all_link_tv_container, "field 'mDismissAll'");
  }

  @Override public void reset(T target) {
    target.mDismissAll = null;
  }
}

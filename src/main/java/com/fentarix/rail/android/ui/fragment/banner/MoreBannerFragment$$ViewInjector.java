/*
 * Binds the tv_more TextView for a MoreBannerFragment target: inject finds the required view by id
 * and stores it, cast, in mTvMore, and reset sets mTvMore back to null.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class MoreBannerFragment$$ViewInjector<T extends MoreBannerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_more, "field 'mTvMore'");
    target.mTvMore = finder.castView(view, R.id.tv_more, "field 'mTvMore'");
  }

  @Override public void reset(T target) {
    target.mTvMore = null;
  }
}

/*
 * Binds the required web view and the optional empty-state stub into the fragment, and clears both
 * on reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class TwitterListFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.TwitterListFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.twitter_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.twitter_webview, "field 'mWebView'");
    // findOptionalView returns null, rather than failing, when the layout has no stub with this
    // id.
    view = finder.findOptionalView(source, R.id.twtter_empty_stub, null);
    target.mEmptyStub = finder.castView(view, R.id.twtter_empty_stub, "field 'mEmptyStub'");
  }

  @Override public void reset(T target) {
    target.mWebView = null;
    target.mEmptyStub = null;
  }
}

/*
 * Binds the Twitter widget's views after the base widget's own bindings. It looks up the web view
 * and the show-more text view by id and stores them in the fragment's public fields. Clicks on the
 * show-more view go to onClickViewMore. reset clears both fields after the base reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.thameslinkgreatnorthern.ontrack.R;

public class TwitterWidgetFragment$$ViewInjector<T extends TwitterWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.twitter_webview, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.twitter_webview, "field 'mWebView'");
    view = finder.findRequiredView(source, R.id.twitter_twidget_show_more, "field 'mLoadMore' and method 'onClickViewMore'");
    target.mLoadMore = finder.castView(view, R.id.twitter_twidget_show_more, "field 'mLoadMore'");
    // A debouncing listener drops rapid repeat taps, so onClickViewMore does not fire twice in
    // quick succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickViewMore(v);
        }
      });
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mWebView = null;
    target.mLoadMore = null;
  }
}

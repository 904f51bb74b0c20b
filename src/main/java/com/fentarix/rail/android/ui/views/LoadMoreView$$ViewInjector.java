/*
 * Copies the load-more button and progress view from the inflated layout into LoadMoreView's
 * public fields when ButterKnife.inject runs, failing if either id is absent; reset sets both
 * fields back to null.
 */
package com.fentarix.rail.android.ui.views;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class LoadMoreView$$ViewInjector<T extends LoadMoreView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.load_more_button, "field 'mButton'");
    target.mButton = finder.castView(view, R.id.load_more_button, "field 'mButton'");
    view = finder.findRequiredView(source, R.id.load_more_progress, "field 'mProgress'");
    target.mProgress = view;
  }

  @Override public void reset(T target) {
    target.mButton = null;
    target.mProgress = null;
  }
}

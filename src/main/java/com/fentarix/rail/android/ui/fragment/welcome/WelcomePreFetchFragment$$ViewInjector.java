/*
 * Binds WelcomePreFetchFragment's train progress icon to mTrainIcon and fails if the view id is
 * missing from the layout; reset clears the reference.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomePreFetchFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomePreFetchFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.welcome_train_icon, "field 'mTrainIcon'");
    target.mTrainIcon = finder.castView(view, R.id.welcome_train_icon, "field 'mTrainIcon'");
  }

  @Override public void reset(T target) {
    target.mTrainIcon = null;
  }
}

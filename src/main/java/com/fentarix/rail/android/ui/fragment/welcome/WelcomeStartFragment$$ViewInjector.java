/*
 * Binds WelcomeStartFragment's train icon, title, skip text and walkthrough button, and wires
 * three of them to the fragment's click handlers. Each clickable view gets a ButterKnife
 * DebouncingOnClickListener, which drops rapid repeat clicks before calling the target method.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomeStartFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomeStartFragment> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous listeners can capture it.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.train_icon, "field 'mTrainIcon' and method 'onClickTrainLogo'");
    target.mTrainIcon = finder.castView(view, R.id.train_icon, "field 'mTrainIcon'");
    // The listener is attached to the view just found, before view is reused for the next lookup.
    // The label names both the field and the method, so a missing id reports both bindings.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickTrainLogo();
        }
      });
    view = finder.findRequiredView(source, R.id.welcome_text, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.welcome_text, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.welcome_skip_text, "field 'mSkip' and method 'onClickSkip'");
    target.mSkip = finder.castView(view, R.id.welcome_skip_text, "field 'mSkip'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSkip();
        }
      });
    view = finder.findRequiredView(source, R.id.welcome_button, "field 'mWalkThroughButton' and method 'onClickWalkThrough'");
    target.mWalkThroughButton = finder.castView(view, R.id.welcome_button, "field 'mWalkThroughButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickWalkThrough();
        }
      });
  }

  @Override public void reset(T target) {
    // Only the fields are cleared; the click listeners stay on the views.
    target.mTrainIcon = null;
    target.mTitle = null;
    target.mSkip = null;
    target.mWalkThroughButton = null;
  }
}

/*
 * Binds WelcomePagerFragment's indicator, pager and call-to-action views from the layout, and
 * clears them again on reset.
 */
package com.fentarix.rail.android.ui.fragment.welcome;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class WelcomePagerFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.welcome.WelcomePagerFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error; castView converts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
    target.mViewPagerIndicator = finder.castView(view, R.id.view_pager_indicator, "field 'mViewPagerIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.cta_btn, "field 'mCtaView'");
    target.mCtaView = finder.castView(view, R.id.cta_btn, "field 'mCtaView'");
  }

  @Override public void reset(T target) {
    // Drops the target's references to the bound views.
    target.mViewPagerIndicator = null;
    target.mViewPager = null;
    target.mCtaView = null;
  }
}

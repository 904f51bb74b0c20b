/*
 * Binds the About screen's build, data and library text views to their fields. findRequiredView
 * fails if any of the three ids is missing from the view. reset clears all three fields.
 */
package com.fentarix.rail.android.ui.fragment.customer;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public  class AboutFragment$$ViewInjector<T extends AboutFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.about_build, "field 'mBuild'");
    // castView converts the found view to the field's type, and the description string names the
    // field in any error.
    target.mBuild = (TextView) finder.castView(view, R.id.about_build, "field 'mBuild'");
    view = finder.findRequiredView(source, R.id.about_data, "field 'mData'");
    target.mData = (TextView) finder.castView(view, R.id.about_data, "field 'mData'");
    view = finder.findRequiredView(source, R.id.about_library, "field 'mLibrary'");
    target.mLibrary = (TextView) finder.castView(view, R.id.about_library, "field 'mLibrary'");
  }

  @Override public void reset(T target) {
    target.mBuild = null;
    target.mData = null;
    target.mLibrary = null;
  }
}

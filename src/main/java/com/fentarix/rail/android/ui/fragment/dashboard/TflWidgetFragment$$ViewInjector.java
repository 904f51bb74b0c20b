/*
 * Binds the line list view into the fragment after the base widget's bindings run, and sets it
 * back to null on reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.thameslinkgreatnorthern.ontrack.R;

public class TflWidgetFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.dashboard.TflWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    // The base bindings run first, so fields declared in the widget base class are set before this
    // subclass's own field.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tfl_widget_linear_list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.tfl_widget_linear_list_view, "field 'mListView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.mListView = null;
  }
}

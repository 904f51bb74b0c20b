/*
 * Connects a CallingPointFragment to its layout by looking up four required views by id in the
 * given source, casting each one and storing it in the matching public field, and clears those
 * fields again on reset.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.thameslinkgreatnorthern.ontrack.R;

public class CallingPointFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.callingpoints.CallingPointFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout that lacks one of these ids fails here rather than
   * leaving a null field. The quoted field name goes into that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.calling_point_title, "field 'mOperator'");
    target.mOperator = (TextView) finder.castView(view, R.id.calling_point_title, "field 'mOperator'");
    view = (View) finder.findRequiredView(source, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    target.mViewContainer = (CallingPointContainer) finder.castView(view, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    view = (View) finder.findRequiredView(source, R.id.calling_point_error, "field 'mErrorView'");
    target.mErrorView = (TextView) finder.castView(view, R.id.calling_point_error, "field 'mErrorView'");
  }

  /**
   * Nulls all four view references so the target keeps no views once the view is torn down.
   */
  @Override public void reset(T target) {
    target.mOperator = null;
    target.mProgressBar = null;
    target.mViewContainer = null;
    target.mErrorView = null;
  }
}

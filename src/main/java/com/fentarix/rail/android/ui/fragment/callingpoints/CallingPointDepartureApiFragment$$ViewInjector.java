/*
 * Binds the calling-point fragment's view fields to views found in the source by resource id, and
 * clears them again on reset. Butter Knife's findRequiredView throws when any of the four required
 * views is missing, while the disruption-header ViewStub is looked up as optional. Each quoted
 * string only names the field for that error message. inject must run once the layout exists, and
 * reset drops the references so the fragment no longer holds views that have gone.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.thameslinkgreatnorthern.ontrack.R;

// Generated code from Butter Knife. Do not modify!
public class CallingPointDepartureApiFragment$$ViewInjector<T extends CallingPointDepartureApiFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.calling_point_title, "field 'mOperator'");
    target.mOperator = (TextView) finder.castView(view, R.id.calling_point_title, "field 'mOperator'");
    view = finder.findRequiredView(source, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.calling_point_progress_bar, "field 'mProgressBar'");
    view = finder.findRequiredView(source, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    target.mViewContainer = (CallingPointContainer) finder.castView(view, R.id.calling_point_list_view_container, "field 'mViewContainer'");
    view = finder.findRequiredView(source, R.id.calling_point_error, "field 'mErrorView'");
    target.mErrorView = (TextView) finder.castView(view, R.id.calling_point_error, "field 'mErrorView'");
    // An optional lookup, so a layout without this id gives null here instead of an exception.
    view = finder.findOptionalView(source, R.id.disruption_header_view_stub, null);
    target.mDisruptionViewStub = (ViewStub) finder.castView(view, R.id.disruption_header_view_stub, "field 'mDisruptionViewStub'");
  }

  @Override public void reset(T target) {
    target.mOperator = null;
    target.mProgressBar = null;
    target.mViewContainer = null;
    target.mErrorView = null;
    target.mDisruptionViewStub = null;
  }
}

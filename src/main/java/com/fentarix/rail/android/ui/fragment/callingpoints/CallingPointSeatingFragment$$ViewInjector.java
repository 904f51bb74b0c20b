/*
 * Binds the four view fields of a CallingPointSeatingFragment to views found in the source by
 * resource id, and clears them again. inject looks each id up with findRequiredView, which fails
 * when the view is absent, then casts it to the field's type with castView. reset sets every field
 * back to null so the fragment no longer refers to the old views.
 */
package com.fentarix.rail.android.ui.fragment.callingpoints;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CallingPointSeatingContainer;
import com.thameslinkgreatnorthern.ontrack.R;

public class CallingPointSeatingFragment$$ViewInjector<T extends CallingPointSeatingFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted text names the field in the error ButterKnife raises when the id is missing
        // or the view has the wrong type.
        target.mOperator = finder.castView((View) finder.findRequiredView(
                source, R.id.calling_point_title, "field 'mOperator'"), R.id.calling_point_title, "field 'mOperator'");
        target.mProgressBar = finder.castView((View) finder.findRequiredView(
                source, R.id.calling_point_progress_bar, "field 'mProgressBar'"),
                R.id.calling_point_progress_bar, "field 'mProgressBar'");
        target.mViewContainer = finder.castView((View) finder.findRequiredView(
                source, R.id.calling_point_list_view_container, "field 'mViewContainer'"),
                R.id.calling_point_list_view_container, "field 'mViewContainer'");
        target.mErrorView = finder.castView((View) finder.findRequiredView(
                source, R.id.calling_point_error, "field 'mErrorView'"), R.id.calling_point_error, "field 'mErrorView'");
    }

    @Override
    public void reset(T target) {
        target.mOperator = null;
        target.mProgressBar = null;
        target.mViewContainer = null;
        target.mErrorView = null;
    }
}

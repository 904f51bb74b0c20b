/*
 * Binds the saved-stations list view of a SavedStationsWidgetFragment with ButterKnife, after the
 * base widget injector has bound its own views, and clears it again on reset.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.fragment.base.BaseWidgetFragment$$ViewInjector;
import com.fentarix.rail.android.ui.views.LinearListView;
import com.thameslinkgreatnorthern.ontrack.R;

public class SavedStationsWidgetFragment$$ViewInjector<T extends SavedStationsWidgetFragment> extends BaseWidgetFragment$$ViewInjector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);
        // findRequiredView fails when the layout has no view with this id; the quoted field name
        // is the label used in that failure.
        target.mListView = (LinearListView) finder.castView((View) finder.findRequiredView(source, R.id.saved_stations_linear_list_view, "field 'mListView'"), R.id.saved_stations_linear_list_view, "field 'mListView'");
    }

    /**
     * The base reset runs first, then the list reference is cleared so the fragment stops holding
     * the old view.
     */
    @Override public void reset(T target) {
        super.reset(target);
        target.mListView = null;
    }
}

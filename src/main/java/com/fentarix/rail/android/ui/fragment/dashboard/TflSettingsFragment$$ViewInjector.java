/*
 * Binds the TfL settings list view into TflSettingsFragment.mListView with ButterKnife and clears
 * it on reset, with no base injector to defer to.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.BlockingListView;
import com.thameslinkgreatnorthern.ontrack.R;

public class TflSettingsFragment$$ViewInjector<T extends TflSettingsFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the layout lacks this id, and the cast expects a
        // BlockingListView.
        target.mListView = (BlockingListView) finder.castView((View) finder.findRequiredView(source, R.id.tfl_settings_linear_list_view, "field 'mListView'"), R.id.tfl_settings_linear_list_view, "field 'mListView'");
    }

    @Override public void reset(T target) {
        target.mListView = null;
    }
}

/*
 * Binds the search fragment's views from a layout: it assigns the required search text field to
 * mSearchView and routes clicks on the clear button to onClearButton. reset clears the field
 * reference again.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.thameslinkgreatnorthern.ontrack.R;

public class StationSearchFragment$$ViewInjector<T extends StationSearchFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.search_view_et, "field 'mSearchView'");
        target.mSearchView = finder.castView(view, R.id.search_view_et, "field 'mSearchView'");
        // findRequiredView is used for the clear button as well, so a layout without that view
        // makes injection fail instead of silently dropping the click.
        view = finder.findRequiredView(source, R.id.search_clear_btn, "method 'onClearButton'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View p0) {
                        target.onClearButton(p0);
                    }
                });
    }

    @Override
    public void reset(T target) {
        target.mSearchView = null;
    }
}

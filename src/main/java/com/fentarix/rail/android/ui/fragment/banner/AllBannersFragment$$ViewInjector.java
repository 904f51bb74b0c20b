/*
 * Binds the banner list RecyclerView for an AllBannersFragment: inject looks up the required view
 * with id top_banner_widget_recycler in the source and stores it, cast, in the target's
 * recyclerView field, and reset sets that field back to null.
 */
package com.fentarix.rail.android.ui.fragment.banner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class AllBannersFragment$$ViewInjector<T extends AllBannersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_banner_widget_recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.top_banner_widget_recycler, "field 'recyclerView'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
  }
}

/*
 * Binds the widget's recycler field to the view with id top_banner_widget_recycler in the inflated
 * layout, and clears it again in reset.
 */
package com.fentarix.rail.android.ui.views.topbanner;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

/**
 * Binds the views of {@link TopBannerWidgetView}.
 */
public class TopBannerWidgetView$$ViewInjector<T extends TopBannerWidgetView> implements ButterKnife.Injector<T> {

    public void reset(T target) {
        target.recyclerView = null;
    }

    @Override
    final public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails if the layout lacks that id, so the widget layout must keep it.
        target.recyclerView = finder.<RecyclerView>castView((View) finder.findRequiredView(source, R.id.top_banner_widget_recycler, "field 'recyclerView'"), R.id.top_banner_widget_recycler, "field 'recyclerView'");
    }

}

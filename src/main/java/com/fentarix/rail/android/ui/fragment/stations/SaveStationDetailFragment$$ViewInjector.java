/*
 * Binds the six view fields of SaveStationDetailFragment from an inflated layout by resource id
 * using ButterKnife's Finder, and clears them again on reset. inject needs the fragment's view
 * hierarchy to exist. findRequiredView fails for any missing id, and castView converts each view
 * to the field's declared type. The quoted strings name the target field for those error messages.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class SaveStationDetailFragment$$ViewInjector<T extends com.fentarix.rail.android.ui.fragment.stations.SaveStationDetailFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.saved_station_name, "field 'mStationName'");
    target.mStationName = finder.castView(view, R.id.saved_station_name, "field 'mStationName'");
    view = finder.findRequiredView(source, R.id.saved_station_alias, "field 'mStationAlias'");
    target.mStationAlias = finder.castView(view, R.id.saved_station_alias, "field 'mStationAlias'");
    view = finder.findRequiredView(source, R.id.saved_station_input_field, "field 'mStationNameOverlay'");
    // mStationNameOverlay is a plain View field, so no cast is needed.
    target.mStationNameOverlay = view;
    view = finder.findRequiredView(source, R.id.saved_station_view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.saved_station_view_pager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
    target.mViewPagerIndicator = finder.castView(view, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
    view = finder.findRequiredView(source, R.id.save_station_save_btn, "field 'mSaveBtn'");
    target.mSaveBtn = finder.castView(view, R.id.save_station_save_btn, "field 'mSaveBtn'");
  }

  /**
   * Nulling every field drops the fragment's references to views that are no longer in use.
   */
  @Override public void reset(T target) {
    target.mStationName = null;
    target.mStationAlias = null;
    target.mStationNameOverlay = null;
    target.mViewPager = null;
    target.mViewPagerIndicator = null;
    target.mSaveBtn = null;
  }
}

/*
 * Wires a widget fragment's seven view fields to views in its inflated layout, and later releases
 * them. inject looks up each id with the ButterKnife finder's findRequiredView, which raises an
 * error naming the quoted field if the id is absent, and casts the result to the field's declared
 * type. reset sets the same seven fields back to null. inject needs source to already hold the
 * layout with these ids; reset is for after those views are discarded, so the fragment keeps no
 * references to them.
 */
package com.fentarix.rail.android.ui.fragment.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.thameslinkgreatnorthern.ontrack.R;

public class BaseWidgetFragment$$ViewInjector<T extends BaseWidgetFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, T target, Object source) {
    target.mEmptyViewContainer = finder.<FrameLayout>castView(finder.<View>findRequiredView(source, R.id.empty_element_placeholder, "field 'mEmptyViewContainer'"), R.id.empty_element_placeholder, "field 'mEmptyViewContainer'");
    target.mUpdateInformationContainer = finder.<LinearLayout>castView(finder.<View>findRequiredView(source, R.id.update_information_container, "field 'mUpdateInformationContainer'"), R.id.update_information_container, "field 'mUpdateInformationContainer'");
    target.mUpdateTimestamp = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.update_timestamp, "field 'mUpdateTimestamp'"), R.id.update_timestamp, "field 'mUpdateTimestamp'");
    target.mCardview = finder.<CardView>castView(finder.<View>findRequiredView(source, R.id.card_view, "field 'mCardview'"), R.id.card_view, "field 'mCardview'");
    target.mTitle = finder.<TextView>castView(finder.<View>findRequiredView(source, R.id.widget_title, "field 'mTitle'"), R.id.widget_title, "field 'mTitle'");
    // The progress container is kept as a plain View, so it skips the cast step the other fields
    // use.
    target.mProgressContainer = finder.<View>findRequiredView(source, R.id.progress_container, "field 'mProgressContainer'");
    target.mSetting = finder.<ImageButton>castView(finder.<View>findRequiredView(source, R.id.widget_settings_btn, "field 'mSetting'"), R.id.widget_settings_btn, "field 'mSetting'");
  }

  public void reset(T target) {
    target.mEmptyViewContainer = null;
    target.mUpdateInformationContainer = null;
    target.mUpdateTimestamp = null;
    target.mCardview = null;
    target.mTitle = null;
    target.mProgressContainer = null;
    target.mSetting = null;
  }
}

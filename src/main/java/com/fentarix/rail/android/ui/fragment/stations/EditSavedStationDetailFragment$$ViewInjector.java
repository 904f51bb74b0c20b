/*
 * Binds the seven views of the edit-saved-station layout to the public fields of
 * EditSavedStationDetailFragment, looking each one up by id in the given source. A view that
 * cannot be found makes findRequiredView throw, and the quoted field name in each call is the text
 * used to report it. Every view except the name overlay also goes through castView before it is
 * stored with the concrete widget type of its field. reset sets the same seven fields back to
 * null, so the fragment holds no view references after it.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.ViewPagerIndicator;
import com.thameslinkgreatnorthern.ontrack.R;

/** ButterKnife Code Gen. **/
public class EditSavedStationDetailFragment$$ViewInjector<T extends EditSavedStationDetailFragment>
        implements ButterKnife.Injector<T> {

    /**
     * The order of the lookups does not matter; each required view is fetched and assigned on its
     * own.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each value is assigned to its field before the
        // next lookup overwrites it.
        View view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.saved_station_name, "field 'mStationName'"),
                R.id.saved_station_name, "field 'mStationName'");
        target.mStationName = (EditText) view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.saved_station_alias, "field 'mStationAlias'"),
                R.id.saved_station_alias, "field 'mStationAlias'");
        target.mStationAlias = (EditText) view;
        // The overlay field is a plain View, so the found view is stored without castView or a
        // cast.
        view = (View) finder.findRequiredView(source, R.id.saved_station_input_field, "field 'mStationNameOverlay'");
        target.mStationNameOverlay = view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.saved_station_view_pager, "field 'mViewPager'"),
                R.id.saved_station_view_pager, "field 'mViewPager'");
        target.mViewPager = (ViewPager) view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'"),
                R.id.saved_station_view_pager_indicator, "field 'mViewPagerIndicator'");
        target.mViewPagerIndicator = (ViewPagerIndicator) view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.edit_saved_station_save_btn, "field 'mSaveBtn'"),
                R.id.edit_saved_station_save_btn, "field 'mSaveBtn'");
        target.mSaveBtn = (Button) view;
        view = finder.castView(
                (View) finder.findRequiredView(source, R.id.edit_saved_station_delete_btn, "field 'mDeleteBtn'"),
                R.id.edit_saved_station_delete_btn, "field 'mDeleteBtn'");
        target.mDeleteBtn = (Button) view;
    }

    /**
     * Clears exactly the fields that inject sets; a field added to inject must also be nulled
     * here, or its view stays referenced.
     */
    public void reset(T target) {
        target.mStationName = null;
        target.mStationAlias = null;
        target.mStationNameOverlay = null;
        target.mViewPager = null;
        target.mViewPagerIndicator = null;
        target.mSaveBtn = null;
        target.mDeleteBtn = null;
    }
}

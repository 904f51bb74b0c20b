/*
 * Binds the ten icon buttons of a StationIconPickerView from its inflated layout and clears them
 * again. inject looks up each required view by id, casts it to CenteredCompoundButton and assigns
 * it to the matching public field, and reset sets those fields back to null.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.view.View;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;
import com.thameslinkgreatnorthern.ontrack.R;

public class StationIconPickerView$$ViewInjector<T extends StationIconPickerView>
        implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The description string in each call names the field, so a missing id or a wrong view
        // type is reported against that field.
        View view;
        // findRequiredView fails when the id is absent from source, so the layout must contain all
        // ten ids.
        view = (View) finder.findRequiredView(source, R.id.icon_one, "field 'mIconOne'");
        target.mIconOne = (CenteredCompoundButton) finder.castView(view, R.id.icon_one, "field 'mIconOne'");
        view = (View) finder.findRequiredView(source, R.id.icon_two, "field 'mIconTwo'");
        target.mIconTwo = (CenteredCompoundButton) finder.castView(view, R.id.icon_two, "field 'mIconTwo'");
        view = (View) finder.findRequiredView(source, R.id.icon_three, "field 'mIconThree'");
        target.mIconThree = (CenteredCompoundButton) finder.castView(view, R.id.icon_three, "field 'mIconThree'");
        view = (View) finder.findRequiredView(source, R.id.icon_four, "field 'mIconFour'");
        target.mIconFour = (CenteredCompoundButton) finder.castView(view, R.id.icon_four, "field 'mIconFour'");
        view = (View) finder.findRequiredView(source, R.id.icon_five, "field 'mIconFive'");
        target.mIconFive = (CenteredCompoundButton) finder.castView(view, R.id.icon_five, "field 'mIconFive'");
        view = (View) finder.findRequiredView(source, R.id.icon_six, "field 'mIconSix'");
        target.mIconSix = (CenteredCompoundButton) finder.castView(view, R.id.icon_six, "field 'mIconSix'");
        view = (View) finder.findRequiredView(source, R.id.icon_seven, "field 'mIconSeven'");
        target.mIconSeven = (CenteredCompoundButton) finder.castView(view, R.id.icon_seven, "field 'mIconSeven'");
        view = (View) finder.findRequiredView(source, R.id.icon_eight, "field 'mIconEight'");
        target.mIconEight = (CenteredCompoundButton) finder.castView(view, R.id.icon_eight, "field 'mIconEight'");
        view = (View) finder.findRequiredView(source, R.id.icon_nine, "field 'mIconNine'");
        target.mIconNine = (CenteredCompoundButton) finder.castView(view, R.id.icon_nine, "field 'mIconNine'");
        view = (View) finder.findRequiredView(source, R.id.icon_ten, "field 'mIconTen'");
        target.mIconTen = (CenteredCompoundButton) finder.castView(view, R.id.icon_ten, "field 'mIconTen'");
    }

    @Override
    public void reset(T target) {
        // Only the fields are cleared; StationIconPickerView's iconButtons list still holds the
        // same buttons.
        target.mIconOne = null;
        target.mIconTwo = null;
        target.mIconThree = null;
        target.mIconFour = null;
        target.mIconFive = null;
        target.mIconSix = null;
        target.mIconSeven = null;
        target.mIconEight = null;
        target.mIconNine = null;
        target.mIconTen = null;
    }
}

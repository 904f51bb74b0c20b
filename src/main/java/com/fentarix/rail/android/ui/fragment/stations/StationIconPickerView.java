/*
 * Shows a row of ten checkable icon buttons, unchecks the previous selection when a new one is
 * checked, and reports picks to a listener. The constructor inflates the layout into this view,
 * binds the buttons and records them in order. setStationIconsAndDrawables then supplies the icons
 * and drawables, and setupIcons puts the drawables on the buttons and attaches the shared change
 * listener. Position i in iconButtons, stationIcons and iconDrawables refers to the same choice,
 * which is how setCheckedStationIcon and the listener map between buttons and icons.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;
import com.fentarix.rail.android.util.Lists;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

public class StationIconPickerView extends LinearLayout {

    public CenteredCompoundButton mIconOne;
    public CenteredCompoundButton mIconTwo;
    public CenteredCompoundButton mIconThree;
    public CenteredCompoundButton mIconFour;
    public CenteredCompoundButton mIconFive;
    public CenteredCompoundButton mIconSix;
    public CenteredCompoundButton mIconSeven;
    public CenteredCompoundButton mIconEight;
    public CenteredCompoundButton mIconNine;
    public CenteredCompoundButton mIconTen;

    /**
     * Set by setStationIconsAndDrawables and null until then, which setCheckedStationIcon checks
     * for.
     */
    public ArrayList<StationIcon> stationIcons;
    public ArrayList<Drawable> iconDrawables;
    /**
     * Buttons in the order one to ten, matching indices in stationIcons.
     */
    public ArrayList<CenteredCompoundButton> iconButtons;
    /**
     * The currently checked button, or null when none is checked.
     */
    public CenteredCompoundButton checkedButton;
    /**
     * Null until setListener; the change listener still tracks the selection without it.
     */
    public StationIconViewPagerAdapter.StationIconPickerListenerImpl listener;

    public StationIconPickerView(Context context) {
        this(context, null);
    }

    public StationIconPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Because attachToRoot is true, the returned view is this layout itself, which ButterKnife
        // then binds into.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_save_station_icons, this, true);
        ButterKnife.inject(this, view);

        // Record that stuff for later
        iconButtons = new ArrayList<>();
        // This order fixes the index each button has for setCheckedStationIcon and the listener.
        iconButtons.add(mIconOne);
        iconButtons.add(mIconTwo);
        iconButtons.add(mIconThree);
        iconButtons.add(mIconFour);
        iconButtons.add(mIconFive);
        iconButtons.add(mIconSix);
        iconButtons.add(mIconSeven);
        iconButtons.add(mIconEight);
        iconButtons.add(mIconNine);
        iconButtons.add(mIconTen);
    }

    /**
     * Both arrays need at least ten entries, as setupIcons reads drawables 0 to 9 and would throw
     * otherwise.
     */
    public void setStationIconsAndDrawables(StationIcon[] icons, Drawable[] drawables) {
        this.stationIcons = Lists.newArrayList(icons);
        this.iconDrawables = Lists.newArrayList(drawables);

        setupIcons();
    }

    /**
     * Must run after the arrays are set; attaching the listener here means no pick is reported
     * before stationIcons exists.
     */
    public final void setupIcons() {
        // Set the icons in the view here.
        mIconOne.setButtonDrawable(iconDrawables.get(0));
        mIconTwo.setButtonDrawable(iconDrawables.get(1));
        mIconThree.setButtonDrawable(iconDrawables.get(2));
        mIconFour.setButtonDrawable(iconDrawables.get(3));
        mIconFive.setButtonDrawable(iconDrawables.get(4));
        mIconSix.setButtonDrawable(iconDrawables.get(5));
        mIconSeven.setButtonDrawable(iconDrawables.get(6));
        mIconEight.setButtonDrawable(iconDrawables.get(7));
        mIconNine.setButtonDrawable(iconDrawables.get(8));
        mIconTen.setButtonDrawable(iconDrawables.get(9));
        // Setup the logic:
        mIconOne.setOnCheckedChangeListener(checkedChangeListener);
        mIconTwo.setOnCheckedChangeListener(checkedChangeListener);
        mIconThree.setOnCheckedChangeListener(checkedChangeListener);
        mIconFour.setOnCheckedChangeListener(checkedChangeListener);
        mIconFive.setOnCheckedChangeListener(checkedChangeListener);
        mIconSix.setOnCheckedChangeListener(checkedChangeListener);
        mIconSeven.setOnCheckedChangeListener(checkedChangeListener);
        mIconEight.setOnCheckedChangeListener(checkedChangeListener);
        mIconNine.setOnCheckedChangeListener(checkedChangeListener);
        mIconTen.setOnCheckedChangeListener(checkedChangeListener);

    }

    /**
     * This method clears the checked icon and sets the view to a new checked icon
     */
    public void setCheckedStationIcon(StationIcon icon) {
        // Does nothing when the icons are not yet set or the icon is not among them.
        if (stationIcons != null && stationIcons.contains(icon)) {
            for (int index = 0; index < stationIcons.size(); index++) {
                if (stationIcons.get(index) == icon) {
                    // Only the new button is checked here; clearing the previous choice is left to
                    // checkedChangeListener when it is notified.
                    iconButtons.get(index).setChecked(true);
                    return;
                }
            }
        }
    }

    /**
     * Shared by all ten buttons; it keeps checkedButton in step and forwards every change, checked
     * or unchecked, to the listener, since the checked flag is not passed on.
     */
    public final CenteredCompoundButton.OnCheckedChangeListener checkedChangeListener = new CenteredCompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CenteredCompoundButton button, boolean checked) {
            // Clears the previous choice before recording the new one; unchecking the current
            // button just sets checkedButton to null.
            if (checked && StationIconPickerView.this.checkedButton != null) {
                StationIconPickerView.this.checkedButton.setChecked(false);
                StationIconPickerView.this.checkedButton = null;
            }
            StationIconPickerView.this.checkedButton = checked ? button : null;

            if (listener == null) return;
            // Maps the button id to its position, so icon_three reports stationIcons.get(2); an id
            // outside the ten reports nothing.
            switch (button.getId()) {
                case R.id.icon_one:
                    listener.onStationIconPicked(button, stationIcons.get(0));
                    break;
                case R.id.icon_two:
                    listener.onStationIconPicked(button, stationIcons.get(1));
                    break;
                case R.id.icon_three:
                    listener.onStationIconPicked(button, stationIcons.get(2));
                    break;
                case R.id.icon_four:
                    listener.onStationIconPicked(button, stationIcons.get(3));
                    break;
                case R.id.icon_five:
                    listener.onStationIconPicked(button, stationIcons.get(4));
                    break;
                case R.id.icon_six:
                    listener.onStationIconPicked(button, stationIcons.get(5));
                    break;
                case R.id.icon_seven:
                    listener.onStationIconPicked(button, stationIcons.get(6));
                    break;
                case R.id.icon_eight:
                    listener.onStationIconPicked(button, stationIcons.get(7));
                    break;
                case R.id.icon_nine:
                    listener.onStationIconPicked(button, stationIcons.get(8));
                    break;
                case R.id.icon_ten:
                    listener.onStationIconPicked(button, stationIcons.get(9));
                    break;
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops reports.
     */
    public void setListener(StationIconViewPagerAdapter.StationIconPickerListenerImpl listener) {
        this.listener = listener;
    }
}

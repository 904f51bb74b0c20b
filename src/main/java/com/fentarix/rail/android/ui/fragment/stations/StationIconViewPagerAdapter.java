/*
 * Supplies a three-page ViewPager of station icon pickers (general, lifestyle, sport) and tracks
 * one chosen icon across all pages. Each page is a StationIconPickerView filled with the matching
 * icon and drawable arrays from StationIcons. Every page shares the same listener, so checking a
 * button on one page unchecks the previously checked button, even on another page. The adapter
 * holds the selection, and getSelectedIconOrDefault reads it back, falling back to the default
 * icon when nothing is chosen.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fentarix.rail.android.ui.views.CenteredCompoundButton;

public class StationIconViewPagerAdapter extends PagerAdapter {

    /**
     * Source of each page's icon and drawable arrays; it is read again every time a page is
     * instantiated.
     */
    public StationIcons icons;

    public Context context;
    /**
     * Overwritten from the container on each instantiateItem call; the cast means the adapter only
     * works inside a ViewPager.
     */
    public ViewPager viewPager;

    /**
     * Null means no selection. Only the listener writes it.
     */
    public StationIcon selectedIcon;
    /**
     * Stays null when the two-argument constructor is used or when null is passed.
     */
    public StationIcon defaultIcon;

    /**
     * A single instance shared by all pages, which is what makes the checked state exclusive
     * across pages.
     */
    public StationIconPickerListenerImpl pickerListener;

    public StationIconViewPagerAdapter(Context context, StationIcons icons) {
        this(context, icons, null);
    }

    public StationIconViewPagerAdapter(Context context, StationIcons icons, StationIcon defaultIcon) {
        this.context = context;
        this.pickerListener = new StationIconPickerListenerImpl();
        this.icons = icons;
        if (defaultIcon != null) {
            this.defaultIcon = defaultIcon;
        }
    }

    @Override
    public int getCount() {
        // Fixed count matching positions 0 to 2 in instantiateItem; any other position would fall
        // back to the general set.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        viewPager = (ViewPager) container;

        StationIconPickerView view = new StationIconPickerView(context);
        // The tag records which page this view belongs to.
        view.setTag(position);
        switch (position) {
            case 0:
                view.setStationIconsAndDrawables(icons.getGeneralIcons(), icons.getGeneralDrawables());
                break;
            case 1:
                view.setStationIconsAndDrawables(icons.getLifestyleIcons(), icons.getLifestyleDrawables());
                break;
            case 2:
                view.setStationIconsAndDrawables(icons.getSportIcons(), icons.getSportDrawables());
                break;
            default:
                view.setStationIconsAndDrawables(icons.getGeneralIcons(), icons.getGeneralDrawables());
                break;
        }

        // Each new page marks the current selection, or the default when nothing has been chosen,
        // so pages rebuilt after being destroyed keep the checked state. The listener is set first
        // so that it tracks the button checked here.
        view.setListener(pickerListener);
        view.setCheckedStationIcon(selectedIcon == null || selectedIcon == defaultIcon ? defaultIcon : selectedIcon);

        container.addView(view);
        return view;
    }

    public StationIcon getSelectedIconOrDefault() {
        return selectedIcon == null ? defaultIcon : selectedIcon;
    }

    /**
     * A non-static inner class, so a pick writes straight into the adapter's selectedIcon.
     */
    public final class StationIconPickerListenerImpl {

        public CenteredCompoundButton checkedButton;

        public void onStationIconPicked(CenteredCompoundButton button, StationIcon icon) {
            // The previous button is unchecked first. If the same button is reported again, it is
            // unchecked here, isChecked then reads false, and the selection becomes null.
            if (checkedButton != null) {
                checkedButton.setChecked(false);
            }

            // The picker view also reports an unchecked button here, which leaves no selection.
            selectedIcon = button.isChecked() ? icon : null;
            checkedButton = button;
        }

    }

}

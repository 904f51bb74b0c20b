/*
 * Maps each icon group of StationIcons to its arrays. General returns generalIcons with
 * placeIcons. Sport returns lifestyleIcons with personIcons. Lifestyle returns sportIcons with
 * activityIcons. Every getter returns the shared static array itself, not a copy.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

public class PrimaryColourStationIconsImpl implements PrimaryColourStationIcons {

    @Override
    public StationIcon[] getGeneralIcons() {
        return StationIcons.generalIcons;
    }

    @Override
    public StationIcon[] getSportIcons() {
        return StationIcons.lifestyleIcons;
    }

    @Override
    public StationIcon[] getLifestyleIcons() {
        return StationIcons.sportIcons;
    }

    @Override
    public Drawable[] getGeneralDrawables() {
        return placeIcons;
    }

    @Override
    public Drawable[] getSportDrawables() {
        return personIcons;
    }

    @Override
    public Drawable[] getLifestyleDrawables() {
        return activityIcons;
    }
}

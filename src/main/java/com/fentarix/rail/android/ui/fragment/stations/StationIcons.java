/*
 * Declares the three fixed icon groups for the picker pages, with ten icons each and DEFAULT first
 * in the general group. It also declares the accessors an implementation provides for each group's
 * icons and drawables. The adapter passes each icon getter together with its drawable getter to
 * one page, so the two arrays of a group are used side by side.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

public interface StationIcons {
    /**
     * Interface fields are implicitly public static final, so the array references are fixed, but
     * their elements can still be reassigned.
     */
    StationIcon[] generalIcons = {
            StationIcon.DEFAULT,
            StationIcon.HOME,
            StationIcon.WORK,
            StationIcon.OFFICE,
            StationIcon.CHURCH,
            StationIcon.BURGER,
            StationIcon.PIZZA,
            StationIcon.COFFEE,
            StationIcon.STEIN,
            StationIcon.COCKTAIL
    };

    StationIcon[] sportIcons = {
            StationIcon.DUMBBELL,
            StationIcon.FOOTBALL,
            StationIcon.GOLF,
            StationIcon.TENNIS,
            StationIcon.SWIMMING,
            StationIcon.SHOPPING,
            StationIcon.BASKET,
            StationIcon.TROLLEY,
            StationIcon.PARCEL,
            StationIcon.TSHIRT
    };

    StationIcon[] lifestyleIcons = {
            StationIcon.HEART,
            StationIcon.MALE,
            StationIcon.FEMALE,
            StationIcon.FRIENDS,
            StationIcon.SMILEY,
            StationIcon.TREE,
            StationIcon.PLANE,
            StationIcon.MUSIC,
            StationIcon.MOVIES,
            StationIcon.CIRCUS
    };

    /**
     * The adapter calls these getters rather than reading the constant arrays directly.
     */
    StationIcon[] getGeneralIcons();
    Drawable[] getGeneralDrawables();

    StationIcon[] getSportIcons();
    Drawable[] getSportDrawables();

    StationIcon[] getLifestyleIcons();
    Drawable[] getLifestyleDrawables();
}

/*
 * Supplies three groups of icon drawables for saved stations, each built by DrawableUtils from a
 * pair of resources: the normal icon and its white variant. Being interface fields, the arrays are
 * implicitly public static final. They are created once when the interface is initialised and are
 * shared by every implementing class, such as PrimaryColourStationIconsImpl.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.graphics.drawable.Drawable;

import com.fentarix.rail.android.util.DrawableUtils;
import com.thameslinkgreatnorthern.ontrack.R;

public interface PrimaryColourStationIcons extends StationIcons {
    /**
     * Ten drawables; position in the array is the order the icons appear in. Each entry pairs a
     * normal resource with its white counterpart.
     */
    Drawable[] placeIcons = {
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_default, R.drawable.ic_saved_default_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_home, R.drawable.ic_saved_home_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_work, R.drawable.ic_saved_work_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_office, R.drawable.ic_saved_office_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_church, R.drawable.ic_saved_church_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_burger, R.drawable.ic_saved_burger_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_pizza, R.drawable.ic_saved_pizza_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_coffee, R.drawable.ic_saved_coffee_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_stein, R.drawable.ic_saved_stein_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_cocktail, R.drawable.ic_saved_cocktail_white)
    };
    /**
     * Ten drawables. The trailing comma after the last entry is legal in a Java array initialiser
     * and adds no element.
     */
    Drawable[] activityIcons = {
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_dumbbell, R.drawable.ic_saved_dumbbell_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_football, R.drawable.ic_saved_football_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_golf, R.drawable.ic_saved_golf_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_tennis, R.drawable.ic_saved_tennis_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_swimming, R.drawable.ic_saved_swimming_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_shopping, R.drawable.ic_saved_shopping_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_basket, R.drawable.ic_saved_basket_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_trolly, R.drawable.ic_saved_trolly_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_parcel, R.drawable.ic_saved_parcel_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_tshirt, R.drawable.ic_saved_tshirt_white),
    };
    /**
     * Ten drawables, built the same way as the other two groups.
     */
    Drawable[] personIcons = {
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_heart, R.drawable.ic_saved_heart_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_male, R.drawable.ic_saved_male_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_female, R.drawable.ic_saved_female_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_friends, R.drawable.ic_saved_friends_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_smiley, R.drawable.ic_saved_smiley_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_tree, R.drawable.ic_saved_tree_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_plane, R.drawable.ic_saved_plane_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_music, R.drawable.ic_saved_music_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_movies, R.drawable.ic_saved_movies_white),
            DrawableUtils.createPrimaryCheckableDrawable(R.drawable.ic_saved_circus, R.drawable.ic_saved_circus_white),
    };
}

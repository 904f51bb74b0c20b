/*
 * Lists the icons a saved station can carry, each pairing a white drawable with a primary-colour
 * drawable, and converts stored names or positions back to constants.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import com.thameslinkgreatnorthern.ontrack.R;

public enum StationIcon {

    DEFAULT(R.drawable.ic_saved_default_white, R.drawable.ic_saved_default),

    HOME(R.drawable.ic_saved_home_white, R.drawable.ic_saved_home),
    WORK(R.drawable.ic_saved_work_white, R.drawable.ic_saved_work),

    OFFICE(R.drawable.ic_saved_coffee_white, R.drawable.ic_saved_office),
    CHURCH(R.drawable.ic_saved_church_white, R.drawable.ic_saved_church),

    BURGER(R.drawable.ic_saved_burger_white, R.drawable.ic_saved_burger),
    PIZZA(R.drawable.ic_saved_pizza_white, R.drawable.ic_saved_pizza),

    COFFEE(R.drawable.ic_saved_coffee_white, R.drawable.ic_saved_coffee),
    STEIN(R.drawable.ic_saved_stein_white, R.drawable.ic_saved_stein),
    COCKTAIL(R.drawable.ic_saved_cocktail_white, R.drawable.ic_saved_cocktail),

    DUMBBELL(R.drawable.ic_saved_dumbbell_white, R.drawable.ic_saved_dumbbell),
    FOOTBALL(R.drawable.ic_saved_football_white, R.drawable.ic_saved_football),
    GOLF(R.drawable.ic_saved_golf_white, R.drawable.ic_saved_golf),
    TENNIS(R.drawable.ic_saved_tennis_white, R.drawable.ic_saved_tennis),
    SWIMMING(R.drawable.ic_saved_swimming_white, R.drawable.ic_saved_swimming),

    SHOPPING(R.drawable.ic_saved_shopping_white, R.drawable.ic_saved_shopping),
    BASKET(R.drawable.ic_saved_basket_white, R.drawable.ic_saved_basket),
    TROLLEY(R.drawable.ic_saved_trolly_white, R.drawable.ic_saved_trolly),
    PARCEL(R.drawable.ic_saved_parcel_white, R.drawable.ic_saved_parcel),
    TSHIRT(R.drawable.ic_saved_tshirt_white, R.drawable.ic_saved_tshirt),

    HEART(R.drawable.ic_saved_heart_white, R.drawable.ic_saved_heart),
    FEMALE(R.drawable.ic_saved_female_white, R.drawable.ic_saved_female),
    MALE(R.drawable.ic_saved_male_white, R.drawable.ic_saved_male),
    FRIENDS(R.drawable.ic_saved_friends_white, R.drawable.ic_saved_friends),
    SMILEY(R.drawable.ic_saved_smiley_white, R.drawable.ic_saved_smiley),

    TREE(R.drawable.ic_saved_tree_white, R.drawable.ic_saved_tree),
    PLANE(R.drawable.ic_saved_plane_white, R.drawable.ic_saved_plane),
    MUSIC(R.drawable.ic_saved_music_white, R.drawable.ic_saved_music),
    MOVIES(R.drawable.ic_saved_movies_white, R.drawable.ic_saved_movies),
    CIRCUS(R.drawable.ic_saved_circus_white, R.drawable.ic_saved_circus);

    /**
     * Drawable resource id for the white variant.
     */
    public int whiteIcon;
    /**
     * Drawable resource id for the primary-colour variant, taken from the constructor's
     * primaryIcon argument.
     */
    public int primaryColourIcon;

    StationIcon(int whiteIcon, int primaryIcon) {
        this.whiteIcon = whiteIcon;
        this.primaryColourIcon = primaryIcon;
    }

    /**
     * Looks up by constant name; any failure, including an unknown or null name, falls back to
     * DEFAULT, so "HOME" gives HOME and "home" gives DEFAULT.
     */
    public static StationIcon init(final String icon) {
        try {
            return StationIcon.valueOf(icon);
        } catch (Exception error) {
            return DEFAULT;
        }
    }

    /**
     * Looks up by declaration position, so init(1) gives HOME, and any index outside 0 to 29 gives
     * null rather than DEFAULT; reordering or inserting constants changes what stored positions
     * mean.
     */
    public static StationIcon init(final int iconInt) {
        try {
            return StationIcon.values()[iconInt];
        } catch (IndexOutOfBoundsException error) {
            return null;
        }
    }

}

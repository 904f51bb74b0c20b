/*
 * Enumerates the lines shown in line-status views, each with a display name and two drawable
 * resource IDs that are later combined into a background. A mutable id can be attached to each
 * constant through setId.
 */
package com.fentarix.rail.android.io.model.tfl;

import com.thameslinkgreatnorthern.ontrack.R;

public enum Line
{
    // @formatter:off
    BAKERLOO("Bakerloo",                        R.drawable.tube_bakerloo_pressed,           R.drawable.tube_bakerloo_normal),
    CENTRAL("Central",                          R.drawable.tube_central_pressed,            R.drawable.tube_central_normal),
    CIRCLE("Circle",                            R.drawable.tube_circle_pressed,             R.drawable.tube_circle_normal),
    DISTRICT("District",                        R.drawable.tube_district_pressed,           R.drawable.tube_district_normal),
    HAMMERSMITH_AND_CITY("Hammersmith and City",R.drawable.tube_hamersmithcity_pressed,     R.drawable.tube_hamersmithcity_normal),
    JUBILEE("Jubilee",                          R.drawable.tube_jubilee_pressed,            R.drawable.tube_jubilee_normal),
    METROPOLITAN("Metropolitan",                R.drawable.tube_metropolitan_pressed,       R.drawable.tube_metropolitan_normal),
    NORTHERN("Northern",                        R.drawable.tube_northern_pressed,           R.drawable.tube_northern_normal),
    PICCADILLY("Piccadilly",                    R.drawable.tube_piccadilly_pressed,         R.drawable.tube_piccadilly_normal),
    VICTORIA("Victoria",                        R.drawable.tube_victoria_pressed,           R.drawable.tube_victoria_normal),
    WATERLOO_AND_CITY("Waterloo and City",      R.drawable.tube_waterloocity_pressed,       R.drawable.tube_waterloocity_normal),
    OVERGROUND("Overground",                    R.drawable.tube_overground_pressed,         R.drawable.tube_overground_normal),
    DLR("DLR",                                  R.drawable.tube_dlr_pressed,                R.drawable.tube_dlr_normal),
    /**
     * TfL Rail reuses the Piccadilly drawables rather than having its own.
     */
    TFL_RAIL("TfL Rail",                        R.drawable.tube_piccadilly_pressed, R.drawable.tube_piccadilly_normal),
    TRAMS("Trams",                              R.drawable.tube_trams_pressed,              R.drawable.tube_trams_normal),
    /**
     * INVALID uses -1 for both drawable IDs, so it points to no real resource.
     */
    INVALID("invalid",-1,-1);
    // @formatter:on
    private final String name;
    /**
     * Receives each line's pressed drawable, while disabledBackground receives its normal
     * drawable.
     */
    private final int defaultBackground;
    private final int disabledBackground;
    /**
     * Not final and not set by the constructor: each enum constant is a single shared instance, so
     * a value stored by setId is seen by every user of that constant, and it stays null until set.
     */
    private String id;



    private Line(String name, int defaultBackgroundId, int disabledBackgroundId)
    {
        this.name = name;
        this.defaultBackground = defaultBackgroundId;
        this.disabledBackground = disabledBackgroundId;
    }

    public void setId(String IdFromApi)
    {
        id = IdFromApi;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns the display name, which differs from the built-in name(): HAMMERSMITH_AND_CITY gives
     * "Hammersmith and City".
     */
    public String getName()
    {
        return name;
    }

    public int getDefaultBackground()
    {
        return defaultBackground;
    }

    public int getDisabledBackground()
    {
        return disabledBackground;
    }
}

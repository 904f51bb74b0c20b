/*
 * Maps London transport lines between their display names, enum constants and colour resource ids.
 * findLineByName turns a name into a Line, and getLineColor and getLineTextColor then pick the
 * background and text colours for that Line. The text colour is chosen by the constant's
 * declaration position, not by its name.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.tfl.Line;
import com.thameslinkgreatnorthern.ontrack.R;

public final class TflUtils {

    /**
     * Compares the name against each constant's getName() in a fixed order and returns the first
     * match, so case and spacing must match exactly. A name that matches no constant gives
     * Line.INVALID rather than null, so callers can pass the result straight to the colour
     * methods.
     */
    public static Line findLineByName(String name) {
        if (Line.BAKERLOO.getName().equals(name)) {
            return Line.BAKERLOO;
        } else if (Line.CENTRAL.getName().equals(name)) {
            return Line.CENTRAL;
        } else if (Line.CIRCLE.getName().equals(name)) {
            return Line.CIRCLE;
        } else if (Line.DISTRICT.getName().equals(name)) {
            return Line.DISTRICT;
        } else if (Line.HAMMERSMITH_AND_CITY.getName().equals(name)) {
            return Line.HAMMERSMITH_AND_CITY;
        } else if (Line.JUBILEE.getName().equals(name)) {
            return Line.JUBILEE;
        } else if (Line.METROPOLITAN.getName().equals(name)) {
            return Line.METROPOLITAN;
        } else if (Line.NORTHERN.getName().equals(name)) {
            return Line.NORTHERN;
        } else  if (Line.PICCADILLY.getName().equals(name)) {
            return Line.PICCADILLY;
        } else if (Line.VICTORIA.getName().equals(name)) {
            return Line.VICTORIA;
        } else if (Line.WATERLOO_AND_CITY.getName().equals(name)) {
            return Line.WATERLOO_AND_CITY;
        } else if (Line.OVERGROUND.getName().equals(name)) {
            return Line.OVERGROUND;
        } else if (Line.DLR.getName().equals(name)) {
            return Line.DLR;
        } else if (Line.TFL_RAIL.getName().equals(name)) {
            return Line.TFL_RAIL;
        } else if (Line.TRAMS.getName().equals(name)) {
            return Line.TRAMS;
        } else {
            return Line.INVALID;
        }
    }

    /**
     * Returns a colour resource id, not a resolved colour. TFL_RAIL has no case of its own, so it
     * shares the default branch with INVALID and any other constant, and all of them get tfl_rail.
     * A null line throws NullPointerException from the switch.
     */
    public static int getLineColor(Line line) {
        switch (line) {
            case BAKERLOO:
                return R.color.tfl_bakerloo_line;
            case CENTRAL:
                return R.color.tfl_central_line;
            case CIRCLE:
                return R.color.tfl_circle_line;
            case DISTRICT:
                return R.color.tfl_district_line;
            case HAMMERSMITH_AND_CITY:
                return R.color.tfl_hammersmith_and_city_line;
            case JUBILEE:
                return R.color.tfl_jubilee_line;
            case METROPOLITAN:
                return R.color.tfl_metropolitan_line;
            case NORTHERN:
                return R.color.tfl_northern_line;
            case PICCADILLY:
                return R.color.tfl_piccadilly_line;
            case VICTORIA:
                return R.color.tfl_victoria_line;
            case WATERLOO_AND_CITY:
                return R.color.tfl_waterloo_and_city_line;
            case OVERGROUND:
                return R.color.tfl_overground_line;
            case DLR:
                return R.color.tfl_dlr_line;
            case TRAMS:
                return R.color.tfl_trams;
            default:
                return R.color.tfl_rail;
        }
    }

    /**
     * The cases are ordinals, so reordering or inserting constants in Line silently changes which
     * lines get black text; every ordinal not listed gets white.
     */
    public static int getLineTextColor(Line line) {
        // lines with a light background colour, selected by their position in Line
        switch (line.ordinal()) {
            case 2:
            case 4:
            case 9:
            case 10:
            case 11:
            case 12:
                return R.color.black;
            default:
                return R.color.white;
        }
    }
}

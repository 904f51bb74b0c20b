/*
 * Picks an icon resource for a journey leg from its travel mode string. Metro and Train get their
 * own icon, and every other mode gets the Other icon.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.otrl.Leg;
import com.fentarix.rail.android.io.model.otrl.TravelMode;

public class FareHelper {

    public static int getFareIconId(Leg leg) {
        // valueOf needs the exact name of a TravelMode constant; any other string throws
        // IllegalArgumentException.
        switch (TravelMode.valueOf(leg.getMode())) {
            case Metro:
            case Train:
                return TravelMode.init(leg.getMode()).iconid;
            default:
                return TravelMode.Other.iconid;
        }
    }

}

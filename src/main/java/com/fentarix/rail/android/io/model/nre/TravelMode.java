/*
 * Lists journey leg modes, each paired with the drawable resource used as its icon. Several modes
 * share one icon, for example every mode from DLR through WALK_TUBE_DLR uses ic_journey_tfl. init
 * converts a mode name to a constant and falls back to INVALID, with a logged warning, when the
 * name does not match.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;
import com.thameslinkgreatnorthern.ontrack.R;

public enum TravelMode {

    SCHEDULED_BUS(R.drawable.ic_journey_bus),       // Scheduled Bus

    REPLACEMENT_BUS(R.drawable.ic_journey_replacement_bus),   // Replacement Bus

    TRAIN(R.drawable.icn_national_rail_journeyplanner),                      // Train

    PLATFORM_CHANGE(R.drawable.ic_journey_train),   // Platform Change

    METRO(R.drawable.ic_journey_train),              // Metro

    FERRY(R.drawable.ic_journey_ferry),                // Ferry

    WALK(R.drawable.ic_journey_walk),                 // Walk

    TRAMLINK(R.drawable.ic_journey_tram),

    TRAM(R.drawable.ic_journey_tram),

    CHECK_IN_TIME(R.drawable.ic_journey_generic),   // Check In Time

    TRANSFER(R.drawable.ic_journey_generic),        // Transfer

    TAXI(R.drawable.ic_journey_taxi),

    HOVERCRAFT(R.drawable.ic_journey_hovercraft),

    UNDERGROUND(R.drawable.icn_underground_journeyplanner),

    DLR(R.drawable.ic_journey_tfl),

    LU(R.drawable.ic_journey_tfl),

    DLR_LU(R.drawable.ic_journey_tfl),

    WALK_TUBE(R.drawable.ic_journey_tfl),

    WALK_DLR(R.drawable.ic_journey_tfl),

    WALK_TUBE_DLR(R.drawable.ic_journey_tfl),


    INVALID(R.drawable.ic_journey_generic);

    public final int iconid;

    TravelMode(final int iconid) {
        this.iconid = iconid;
    }

    /**
     * valueOf needs the exact constant name, including case, so "Walk" gives INVALID. A null type
     * also ends up as INVALID, because valueOf throws for null and the catch takes any Exception.
     */
    public static TravelMode init(final String type) {
        try {
            return TravelMode.valueOf(type);
        } catch (Exception e) {
            QLog.warn("Failed to resolve TravelModel from " + type);
            return INVALID;
        }
    }
}

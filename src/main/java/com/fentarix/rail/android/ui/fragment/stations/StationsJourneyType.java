/*
 * Lists the station-picker modes and links each one to the string resource used as its title.
 * Several modes share a title; for example, FROM_RESULT, FROM_TO, FROM_POP and COMMON_JOURNEY_FROM
 * all use the leaving-from string.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import com.thameslinkgreatnorthern.ontrack.R;

public enum StationsJourneyType {
    INFO(R.string.station_search_for_a_station),
    FROM_RESULT(R.string.station_leaving_from),
    FROM_TO(R.string.station_leaving_from),
    FROM_POP(R.string.station_leaving_from),
    TO(R.string.station_going_to),
    TO_POP(R.string.station_going_to),
    VIA(R.string.station_go_via),
    AVOID(R.string.station_avoid),
    LIVE(R.string.pick_a_station),
    LIVE_FILTERED(R.string.pick_a_station),
    COMMON_JOURNEY_FROM(R.string.station_leaving_from),
    COMMON_JOURNEY_TO(R.string.station_going_to),
    SAVED_STATION(R.string.pick_a_station);

    /**
     * A string resource id, not literal text, so it must be resolved through resources.
     */
    public final int titleResID;

    StationsJourneyType(int titleResID) {
        this.titleResID = titleResID;
    }
}

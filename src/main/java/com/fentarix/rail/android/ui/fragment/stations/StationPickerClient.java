/*
 * Names the screen a station pick is made for; StationListFragment gets one from its helper.
 */
package com.fentarix.rail.android.ui.fragment.stations;

public enum StationPickerClient {
    JOURNEY_PLANNER,
    COMMON_JOURNEY,
    FAVOURITE_STATION,
    DEPARTURE_AND_ARRIVALS,
    STATION_INFORMATION,
    DELAY_REPAY
}

/*
 * Extends LegDetail with boarding and alighting platform strings and a real-time Timetable.
 */
package com.fentarix.rail.android.io.model.nre;

/**
 * NRE specific interface
 */
public interface NreLegDetail extends LegDetail {

    String getAlightingStationPlatform();

    String getBoardingStationPlatform();

    Timetable getRealTimeTimetable();
}

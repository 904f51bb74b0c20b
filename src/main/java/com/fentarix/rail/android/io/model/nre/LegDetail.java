/*
 * Declares a leg's boarding departure, its alighting arrival, and its journey origin and
 * destination station codes.
 */
package com.fentarix.rail.android.io.model.nre;

public interface LegDetail extends CallingPoint {
    long getAlightingStationArrival();
    long getBoardingStationDeparture();
    String getJourneyDestinationStationCrs();
    String getJourneyOriginStationCrs();
}

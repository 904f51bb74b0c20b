/*
 * Extends a calling point with its arrival or departure role, a service id and split info.
 */
package com.fentarix.rail.android.io.model.nre;

public interface DepartureCallingPoint extends CallingPoint {

	StoppingPatternType getDepartureOrArrival();

	String getServiceId();

	StationJourneyDetailSplitInfo getSplitInfo();
}

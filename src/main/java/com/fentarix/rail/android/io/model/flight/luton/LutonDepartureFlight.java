/*
 * Defines a departure-flight record tied to the LUTON operator. It mirrors the Luton arrival type
 * but is built on DepartureFlight.
 */
package com.fentarix.rail.android.io.model.flight.luton;

import com.fentarix.rail.android.io.model.flight.DepartureFlight;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightStatus;

import java.util.Date;

public class LutonDepartureFlight extends DepartureFlight {

    public LutonDepartureFlight(String flightNumber,
                                String sourceOrDestination,
                                String carrier,
                                String stateA,
                                Date scheduledTime,
                                Date revisedTime,
                                FlightStatus status,
                                String carousel,
                                String flightNumberCollapsed,
                                String callText,
                                Date callTime,
                                String callTime2) {
        // The twelve values go through in the order received, with no conversion or checks, so a
        // null scheduledTime or status reaches DepartureFlight as null. The operator is always
        // FlightOperator.LUTON and the caller cannot supply it.
        super(flightNumber,
                sourceOrDestination,
                carrier,
                stateA,
                scheduledTime,
                revisedTime,
                status,
                carousel,
                flightNumberCollapsed,
                callText,
                callTime,
                callTime2,
                FlightOperator.LUTON);
    }
}

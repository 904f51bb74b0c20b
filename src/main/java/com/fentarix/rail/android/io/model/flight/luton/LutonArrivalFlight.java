/*
 * Defines an arrival-flight record tied to the LUTON operator. It only adapts a twelve-value
 * constructor onto ArrivalFlight and keeps no state of its own.
 */
package com.fentarix.rail.android.io.model.flight.luton;

import com.fentarix.rail.android.io.model.flight.ArrivalFlight;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightStatus;

import java.util.Date;

public class LutonArrivalFlight extends ArrivalFlight {
    public LutonArrivalFlight(String flightNumber,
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
        // Values are passed by position, so the superclass's parameter order, not the names used
        // here, decides which slot of ArrivalFlight each value fills. FlightOperator.LUTON is
        // appended as the final argument.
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

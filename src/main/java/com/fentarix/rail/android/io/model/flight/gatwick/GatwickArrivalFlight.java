/*
 * Defines an arrival-flight record whose operator is fixed to GATWICK. The subclass adds no fields
 * or methods of its own.
 */
package com.fentarix.rail.android.io.model.flight.gatwick;

import com.fentarix.rail.android.io.model.flight.ArrivalFlight;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightStatus;

import java.util.Date;

@SuppressWarnings("ALL")
public class GatwickArrivalFlight extends ArrivalFlight {

    public GatwickArrivalFlight(String faLightNumber, String airlineName,
                                String originCity, String destinationCity,
                                Date displayTime, Date actualTime, FlightStatus status,
                                String terminal, String gate, String claim,
                                Date arrivalTime, String arrivalCity) {
        // All twelve caller values go to ArrivalFlight unchanged and in the same order.
        // FlightOperator.GATWICK is appended as the thirteenth argument, so callers cannot choose
        // or override the operator.
        super(faLightNumber,
                airlineName,
                originCity,
                destinationCity,
                displayTime,
                actualTime,
                status,
                terminal,
                gate,
                claim,
                arrivalTime,
                arrivalCity,
                FlightOperator.GATWICK);
    }
}

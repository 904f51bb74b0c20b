/*
 * Defines a departure-flight record tagged with the GATWICK operator. Its constructor takes the
 * same twelve values as the Gatwick arrival type.
 */
package com.fentarix.rail.android.io.model.flight.gatwick;

import com.fentarix.rail.android.io.model.flight.DepartureFlight;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightStatus;

import java.util.Date;

@SuppressWarnings("ALL")
public class GatwickDepartureFlight extends DepartureFlight {

    public GatwickDepartureFlight(String faLightNumber, String airlineName,
                                  String originCity, String destinationCity,
                                  Date displayTime, Date actualTime, FlightStatus status,
                                  String terminal, String gate, String claim,
                                  Date arrivalTime, String arrivalCity) {
        // Forwards every argument by position to DepartureFlight, including the arrivalTime and
        // arrivalCity pair, and adds FlightOperator.GATWICK last. Nothing is checked or changed
        // here, so null values reach the superclass as given.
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

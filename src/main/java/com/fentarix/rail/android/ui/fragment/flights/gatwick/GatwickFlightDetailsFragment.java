/*
 * Details screen for one Gatwick flight. newInstance packs the flight's values and the direction
 * into the arguments, and createRequest picks the Gatwick arrivals or departures request for the
 * base details screen to run.
 */
package com.fentarix.rail.android.ui.fragment.flights.gatwick;

import android.os.Bundle;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickDepartureFlightsRequest;
import com.fentarix.rail.android.ui.fragment.flights.BaseFlightDetailsFragment;

public class GatwickFlightDetailsFragment extends BaseFlightDetailsFragment {

    public static GatwickFlightDetailsFragment newInstance(Flight f, FlightDirection type) {
        GatwickFlightDetailsFragment detailsFragment = new GatwickFlightDetailsFragment();
        Bundle args = new Bundle();
        // The arguments hold only strings and the serializable direction, so the fragment can be
        // rebuilt from them when the system recreates it.
        args.putString("flightId", f.getFlightNumber());
        args.putString("flightNumber", f.getAirline());
        args.putSerializable("direction", type);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }


    @Override
    public FlightsRequest createRequest() {
        // Any direction other than ARRIVAL, null included, gets the departure request.
        if (direction == FlightDirection.ARRIVAL) {
            return new GatwickArrivalFlightsRequest();
        } else {
            return new GatwickDepartureFlightsRequest();
        }
    }
}

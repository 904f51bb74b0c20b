/*
 * Details screen for one Luton flight, built like the Gatwick one but with Luton requests. It also
 * answers false to shouldCache, which the Gatwick details screen leaves at the base default.
 */
package com.fentarix.rail.android.ui.fragment.flights.luton;

import android.os.Bundle;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonDepartureFlightsRequest;
import com.fentarix.rail.android.ui.fragment.flights.BaseFlightDetailsFragment;

public class LutonFlightDetailsFragment extends BaseFlightDetailsFragment {

    public static LutonFlightDetailsFragment newInstance(Flight f, FlightDirection dir) {
        LutonFlightDetailsFragment detailsFragment = new LutonFlightDetailsFragment();
        Bundle args = new Bundle();
        // The arguments hold only strings and the serializable direction, so the fragment can be
        // rebuilt from them after the system recreates it.
        args.putString("flightId", f.getFlightNumber());
        args.putString("flightNumber", f.getAirline());
        args.putSerializable("direction", dir);
        detailsFragment.setArguments(args);

        return detailsFragment;
    }


    @Override
    public FlightsRequest createRequest() {
        // A null direction and DEPARTURE both get the departure request.
        if (direction == FlightDirection.ARRIVAL) {
            return new LutonArrivalFlightsRequest();
        } else {
            return new LutonDepartureFlightsRequest();
        }
    }

    @Override
    public boolean shouldCache() {
        return false;
    }
}

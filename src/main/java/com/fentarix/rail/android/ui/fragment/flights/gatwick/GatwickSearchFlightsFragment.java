/*
 * Gatwick flight search list for one direction, which is stored in the arguments. The inherited
 * flightDirection field picks the Gatwick arrivals or departures request, and it is passed on to
 * the details screen when a flight is tapped.
 */
package com.fentarix.rail.android.ui.fragment.flights.gatwick;

import android.os.Bundle;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickDepartureFlightsRequest;
import com.fentarix.rail.android.ui.fragment.flights.BaseSearchFlightsFragment;

public class GatwickSearchFlightsFragment extends BaseSearchFlightsFragment {

    public static GatwickSearchFlightsFragment newInstance(FlightDirection direction) {
        GatwickSearchFlightsFragment searchFlightsFragment = new GatwickSearchFlightsFragment();
        Bundle args = new Bundle();
        args.putSerializable("flightDirection", direction);
        searchFlightsFragment.setArguments(args);
        return searchFlightsFragment;
    }

    @Override
    public FlightsRequest createRequest() {
        // Anything but ARRIVAL, null included, gets the departure request.
        if (flightDirection == FlightDirection.ARRIVAL) {
            return new GatwickArrivalFlightsRequest();
        } else {
            return new GatwickDepartureFlightsRequest();
        }
    }

    @Override
    public void onFlightSelected(Flight flight) {
        GatwickFlightDetailsFragment detailsFragment = GatwickFlightDetailsFragment.newInstance(flight, flightDirection);
        // The details screen is pushed with its simple class name as the tag, and it keeps the
        // direction of this list.
        getNavigationController().pushFragment(detailsFragment, GatwickFlightDetailsFragment.class.getSimpleName(), true);
    }
}

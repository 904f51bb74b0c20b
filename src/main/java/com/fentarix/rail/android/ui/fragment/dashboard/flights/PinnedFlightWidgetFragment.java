/*
 * Specializes the pinned flight widget for the GATWICK and LUTON flight operators. It maps the
 * stored query to a flight list request, supplies the operator names offered when pinning, and
 * navigates to the matching flights list or details screen. The base widget calls createRequest
 * when updates start, and calls onOperatorSelected or openFlightDetails from user taps. A query or
 * flight with any other operator gets no request and no navigation.
 */
package com.fentarix.rail.android.ui.fragment.dashboard.flights;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightOperator;
import com.fentarix.rail.android.io.model.flight.FlightQuery;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.gatwick.GatwickDepartureFlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonDepartureFlightsRequest;
import com.fentarix.rail.android.ui.fragment.flights.gatwick.GatwickFlightDetailsFragment;
import com.fentarix.rail.android.ui.fragment.flights.gatwick.GatwickFlightsFragment;
import com.fentarix.rail.android.ui.fragment.flights.luton.LutonFlightDetailsFragment;
import com.fentarix.rail.android.ui.fragment.flights.luton.LutonFlightsFragment;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;

/**
 * Widget displaying the Pinned Flight
 */
public class PinnedFlightWidgetFragment extends BasePinnedFlightWidgetFragment {

    public static PinnedFlightWidgetFragment newInstance() {
        return new PinnedFlightWidgetFragment();
    }

    @Override
    public void openFlightDetails(final Flight pinnedFlight) {

        // The flight's operator decides which details screen opens; a flight with any other
        // operator is ignored.
        if (pinnedFlight != null && pinnedFlight.getOperator() == FlightOperator.GATWICK) {
            GatwickFlightDetailsFragment fragment = GatwickFlightDetailsFragment.newInstance(pinnedFlight, pinnedFlight.getDirection());
            getNavigationController().pushFragment(fragment, GatwickFlightDetailsFragment.class.getSimpleName(), true);
        } else if (pinnedFlight != null && pinnedFlight.getOperator() == FlightOperator.LUTON) {
            LutonFlightDetailsFragment fragment = LutonFlightDetailsFragment.newInstance(pinnedFlight, pinnedFlight.getDirection());
            getNavigationController().pushFragment(fragment, LutonFlightDetailsFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public void onOperatorSelected(String operatorName) {

        // Names are matched against the same string resources that getOperatorNames returns, so
        // the two must stay in step. An unknown name does nothing.
        if (operatorName != null && operatorName.equals(getString(R.string.flight_pin_airport_gatwick))) {
            GatwickFlightsFragment fragment = GatwickFlightsFragment.newInstance();
            getNavigationController().pushFragment(fragment, GatwickFlightsFragment.class.getSimpleName(), true);
        } else if (operatorName != null && operatorName.equals(getString(R.string.flight_pin_airport_luton))) {
            LutonFlightsFragment fragment = LutonFlightsFragment.newInstance();
            getNavigationController().pushFragment(fragment, LutonFlightsFragment.class.getSimpleName(), true);
        }
    }

    @Override
    public FlightsRequest createRequest(final FlightQuery query) {

        // base case - if query is null return none
        if(query != null && query.getOperator() == FlightOperator.GATWICK) {
            // An arrival query gets the arrivals request; any other query gets the departures one.
            if (query.isArrival()) {
                return new GatwickArrivalFlightsRequest();
            } else {
                return new GatwickDepartureFlightsRequest();
            }
        } else if (query != null && query.getOperator() == FlightOperator.LUTON) {
            if (query.isArrival()) {
                return new LutonArrivalFlightsRequest();
            } else {
                return new LutonDepartureFlightsRequest();
            }
        }

        // A null request makes the base update runnable report a null response instead of
        // executing anything, which reaches handleFlights(null).
        return null;
    }

    @Override
    public ArrayList<String> getOperatorNames() {
        // With two names, the base settings click shows the operator choice dialog instead of
        // choosing directly.
        ArrayList<String> operators = new ArrayList<>();
        operators.add(getString(R.string.flight_pin_airport_gatwick));
        operators.add(getString(R.string.flight_pin_airport_luton));
        return operators;
    }
}

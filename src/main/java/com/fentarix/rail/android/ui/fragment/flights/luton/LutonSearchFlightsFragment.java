/*
 * Luton flight search list for one direction. It picks Luton arrivals or departures requests and
 * answers false to shouldCache. When a request fails, it shows the list with its load error and
 * opens the error dialog unless one with its tag is already added. It acts as that dialog's
 * listener, and a tapped flight opens the Luton details screen with the same direction.
 */
package com.fentarix.rail.android.ui.fragment.flights.luton;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightDirection;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonArrivalFlightsRequest;
import com.fentarix.rail.android.io.request.flight.luton.LutonDepartureFlightsRequest;
import com.fentarix.rail.android.ui.fragment.dialog.flights.FlightsErrorDialogFragment;
import com.fentarix.rail.android.ui.fragment.flights.BaseSearchFlightsFragment;
import com.octo.android.robospice.persistence.exception.SpiceException;

public class LutonSearchFlightsFragment extends BaseSearchFlightsFragment implements FlightsErrorDialogFragment.FlightsErrorDialogListener {

    public static LutonSearchFlightsFragment newInstance(FlightDirection direction) {
        LutonSearchFlightsFragment searchFlightsFragment = new LutonSearchFlightsFragment();
        Bundle args = new Bundle();
        args.putSerializable("flightDirection", direction);
        searchFlightsFragment.setArguments(args);
        return searchFlightsFragment;
    }

    @Override
    public FlightsRequest createRequest() {
        // Null falls through to the departure request, as DEPARTURE does.
        if (flightDirection == FlightDirection.ARRIVAL) {
            return new LutonArrivalFlightsRequest();
        } else {
            return new LutonDepartureFlightsRequest();
        }
    }

    @Override
    public boolean shouldCache() {
        return false;
    }

    /**
     * Results are shown first so the list leaves its loading state before the dialog opens; a
     * list without flights tells the failure in its place, as the base screen does.
     */
    @Override
    public void onRequestFailed(SpiceException spiceException) {
        showResults();
        showLoadError();
        // This needs the fragment to be attached, since the fragment manager comes from its
        // activity.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment dialog = manager.findFragmentByTag(FlightsErrorDialogFragment.TAG4);
        // A dialog already added under TAG4 blocks a second one, so repeated failures stack no
        // extra copies while it is showing.
        if(dialog == null || !dialog.isAdded()) {
            FlightsErrorDialogFragment.newInstance().show(manager,FlightsErrorDialogFragment.TAG4);
        }
    }

    @Override
    public void onFlightSelected(Flight flight) {
        // The details screen is pushed with its simple class name as the tag.
        LutonFlightDetailsFragment detailsFragment = LutonFlightDetailsFragment.newInstance(flight, flightDirection);
        getNavigationController().pushFragment(detailsFragment, LutonFlightDetailsFragment.class.getSimpleName(), true);
    }

    /**
     * Dismissing the error dialog triggers nothing more in this screen.
     */
    @Override
    public void onErrorDismissed() {}
}

/*
 * Receives the outcome of a flights request: the parsed response on success, or the request's
 * SpiceException on failure.
 */
package com.fentarix.rail.android.ui.fragment.flights;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.octo.android.robospice.persistence.exception.SpiceException;

public interface FlightsResponseListener {
    void onFlightsLoaded(FlightsResponse<Flight> data);

    void onRequestFailed(SpiceException exception);
}

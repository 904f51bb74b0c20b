/*
 * Fetches the Gatwick departures feed from the address held by the property manager, as the JSON
 * GET request FlightsRequest sets up. parseResponse hands the stream to a new departures stream
 * handler and casts its result to a raw FlightsResponse, an unchecked conversion the annotation
 * silences.
 */
package com.fentarix.rail.android.io.request.flight.gatwick;

import com.fentarix.rail.android.io.deserializer.flight.gatwick.GatwickDepartureFlightsResponseStreamHandler;
import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.io.request.flight.FlightsRequest;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The Gatwick departures feed.
 */
public class GatwickDepartureFlightsRequest extends FlightsRequest {

    @Override
    public String getUrl() {
        return PropertyManagerFactory.getInstance().getGatwickDeparturesUrl();
    }

    @SuppressWarnings("unchecked")
    @Override
    public FlightsResponse<Flight> parseResponse(InputStream stream) throws IOException {
        return (FlightsResponse) new GatwickDepartureFlightsResponseStreamHandler().parseResponse(stream);
    }
}

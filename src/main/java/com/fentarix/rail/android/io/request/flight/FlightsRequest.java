package com.fentarix.rail.android.io.request.flight;

import com.fentarix.rail.android.io.model.flight.Flight;
import com.fentarix.rail.android.io.model.flight.FlightsResponse;
import com.fentarix.rail.android.io.request.BaseRequest;

import java.util.Collections;
import java.util.Map;

/**
 * Fetches one airport's arrival or departure flights feed; subclasses name the feed's address and
 * the stream handler that reads it.
 */
public abstract class FlightsRequest extends BaseRequest<FlightsResponse<Flight>> {

    public static final Map<String, String> HEADERS = Collections.singletonMap("Accept", "application/json");

    @SuppressWarnings("unchecked")
    public FlightsRequest() {
        // The double cast is needed because FlightsResponse.class cannot carry its type argument.
        // The cast is unchecked, since the argument is erased at run time.
        super((Class<FlightsResponse<Flight>>) (Class<?>) FlightsResponse.class);
    }

    @Override
    public Map<String, String> getHeaders() {
        return HEADERS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.GET;
    }

    @Override
    public String getRequestBody() {
        return null;
    }
}

/*
 * Builds the SOAP POST for a calling-points enquiry against the journey planner endpoint, and
 * turns the reply into a RealTimeCallingPointsResponse only when its status is OK. getRequestBody
 * wraps the serialized request in an envelope that keeps SoapEnvelopeSerializer's default
 * namespace, since there is no getNamspace override. parseResponse reads the status from the
 * parsed NreBaseResponse and throws JourneyResultException carrying that status for anything else,
 * so callers see non-OK replies as request failures.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeCallingPointsResponseHandler;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeCallingPointsRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class RealTimeCallingPointsSpiceRequest extends BaseRequest<RealTimeCallingPointsResponse> {

    public RealTimeCallingPointsRequest request;

    public static final Map<String, String> HEADERS = new HashMap<String, String>();

    static {
        // The SOAPAction here is a plain operation name, fixed for all instances.
        HEADERS.put("SOAPAction", "RealtimeCallingPointsRequest");
        HEADERS.put("Content-type", "text/xml; charset=\"utf-8\"");
        HEADERS.put("Accept", "text/xml");
        HEADERS.put("Authorization", Keys.basicAuthHeader);
    }

    public RealTimeCallingPointsSpiceRequest(RealTimeCallingPointsRequest request) {
        super(RealTimeCallingPointsResponse.class);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the shared map directly, so its entries are common to all instances.
        return HEADERS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getRequestBody() throws ParserConfigurationException, TransformerException {
        if (request == null) {
            throw new IllegalStateException("You have to pass in an instance of a pojo to serialize.");
        }
        RealTimeCallingPointsRequestSerializer bodySerializer = new RealTimeCallingPointsRequestSerializer(request);
        SoapEnvelopeSerializer<RealTimeCallingPointsRequest> nreSoapEnvelope = new SoapEnvelopeSerializer<>(bodySerializer);
        return nreSoapEnvelope.toXml();
    }

    @Override
    public RealTimeCallingPointsResponse parseResponse(InputStream stream)
            throws JourneyResultException, IOException, ParserConfigurationException, SAXException {
        final XmlDeserializer xmlDeserializer = DeserializerFactory.INSTANCE.newXmlDeserializer();
        xmlDeserializer.parse(new RealTimeCallingPointsResponseHandler(), stream);
        // Read as the base type first so the status can be checked before the narrower cast.
        final NreBaseResponse result = (NreBaseResponse) xmlDeserializer.getResult();

        // evaluate the status
        if (NreBaseResponse.StatusCodes.OK.code.equalsIgnoreCase(result.getResponse())) {
            // The status comparison ignores case; a null status fails both checks and ends in the
            // last branch.
            return (RealTimeCallingPointsResponse) result;
        } else if (NreBaseResponse.StatusCodes.OUTWARD_DATE_TIME_IN_THE_PAST.code.equalsIgnoreCase(result.getResponse())) {
            // disable the retry mechanism before notifying the caller
            setRetryPolicy(null);
            // callingPointsListener in CallingPointStationDetailAggregator looks for this code in
            // the failure's cause and then builds the response from its journey detail instead of
            // reporting a failure.
            throw new JourneyResultException(result.getResponse());
        } else {
            // Every other status is thrown without touching the retry policy, so the request may
            // still be retried under that policy.
            throw new JourneyResultException(result.getResponse());
        }
    }

    @Override
    public boolean isAggregatable() {
        return false;
    }

    @Override
    public String getUrl() {
        // static endpoint, read from the settings
        return PropertyManagerFactory.getInstance().getNreJourneyPlannerUrl();
    }
}

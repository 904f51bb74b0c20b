/*
 * Builds a SOAP POST to the journey planner endpoint and parses its XML reply. The constructor
 * keeps the journey request and an optional refresh flag. getRequestBody fills in or refreshes the
 * outward departure time, then wraps the serialized request in a SOAP envelope. parseResponse runs
 * the XML through a response handler and throws a JourneyResultException unless the reply status
 * is OK. Every instance shares one static header map.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeJourneyPlanResponseHandler;
import com.fentarix.rail.android.io.model.nre.JourneyResultException;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.Time;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeJourneyPlanRequestSerializer;
import com.fentarix.rail.android.io.serializer.SoapEnvelopeSerializer;
import com.fentarix.rail.android.secure.Keys;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TimeOffset;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class RealTimeJourneyPlanSpiceRequest
        extends BaseRequest<RealTimeJourneyPlanResponse> {

    /**
     * getHeaders hands out this one map itself, so an entry put by any caller applies to every
     * instance.
     */
    public static final Map<String, String> HEADERS = new HashMap<>();

    public RealTimeJourneyPlanRequest request;
    public boolean refreshDepartTime;

    static {
        // Request headers
        HEADERS.put("SOAPAction", "RealtimeJourneyPlan");
        HEADERS.put("Content-type", "text/xml; charset=\"utf-8\"");
        HEADERS.put("Accept", "text/xml");
        // The Authorization value is read from Keys once, when the class is first loaded, so a
        // later reassignment there is not reflected in the map.
        HEADERS.put("Authorization", Keys.basicAuthHeader);
    }

    /**
     * Only the first flag value is read; with none passed, refreshDepartTime stays false. Calling
     * copy() on a null request throws here, before any body is built.
     */
    public RealTimeJourneyPlanSpiceRequest(RealTimeJourneyPlanRequest request, Boolean... refreshDepartTime) {
        super(RealTimeJourneyPlanResponse.class);
        this.request = request.copy();
        if (refreshDepartTime != null && refreshDepartTime.length > 0) {
            this.refreshDepartTime = refreshDepartTime[0];
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return HEADERS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getRequestBody() throws ParserConfigurationException, TransformerException {

        // Since the field is public, this check catches a request that was set to null after
        // construction.
        if (this.request == null) {
            throw new IllegalStateException("You have to pass in an instance of a pojo to serialize.");
        }

        // This method changes the stored request itself. After the first call an outward time
        // exists, so later calls change it only when refreshDepartTime is true. A request with
        // only an inward time gets no outward time from either branch.
        if (request.getOutwardTime() == null && request.getInwardTime() == null) {
            // If neither an outward nor an inward time is set
            long departBy = TimeOffset.getTimeOffset().getOffsetMillis();
            // leaveBy now
            request.setOutwardTime(new Time().setDepartBy(departBy));

        } else if (refreshDepartTime && request.getOutwardTime() != null) {

            // Refresh the outward departure time to now
            request.getOutwardTime().setDepartBy(TimeOffset.getTimeOffset().getOffsetMillis());
        }

        RealTimeJourneyPlanRequestSerializer journeyRequestSerializer = new RealTimeJourneyPlanRequestSerializer(request);
        SoapEnvelopeSerializer soapEnvelop = new SoapEnvelopeSerializer<>(journeyRequestSerializer);
        return soapEnvelop.toXml();
    }

    @Override
    public RealTimeJourneyPlanResponse parseResponse(InputStream inputStream)
            throws JourneyResultException, IOException, InterruptedException, ParserConfigurationException, SAXException {
        XmlDeserializer deserializer = DeserializerFactory.INSTANCE.newXmlDeserializer();
        RealTimeJourneyPlanResponseHandler responseHandler = new RealTimeJourneyPlanResponseHandler();
        deserializer.parse(responseHandler, inputStream);

        //Check the response from the JourneyPlanAPI and throw accordingly
        NreBaseResponse baseResponse = (NreBaseResponse) deserializer.getResult();
        // A null status also fails equalsIgnoreCase, so it throws as well.
        if (!NreBaseResponse.StatusCodes.OK.code.equalsIgnoreCase(baseResponse.getResponse())) {

            setRetryPolicy(null);
            throw new JourneyResultException(baseResponse.getResponse());
        }

        // The same parsed result is cast again, so the handler's result must be both an
        // NreBaseResponse and a RealTimeJourneyPlanResponse.
        return (RealTimeJourneyPlanResponse) deserializer.getResult();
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

/*
 * Builds the SOAP POST that fetches a station's live arrival or departure board and parses the
 * reply into a DepartureBoardResponse. The constructor fixes the request model, the stopping
 * pattern and an optional station code. getHeaders picks the SOAPAction from the stopping pattern,
 * getRequestBody wraps the serialized model in a SOAP envelope, and parseResponse turns the
 * returned XML stream into the result. The endpoint comes from the settings through
 * PropertyManagerFactory.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.DepartureBoardResponseHandler;
import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.DepartureBoardRequestSerializer;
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

public class DepartureBoardsSpiceRequest extends BaseRequest<DepartureBoardResponse> {

    /**
     * Model serialized into the body; getRequestBody throws IllegalStateException while it is
     * null.
     */
    public DepartureBoardRequest request;

    /**
     * Set only from the first argument after the stopping pattern; it stays null when none is
     * passed and is handed to the serializer as it is.
     */
    public String stationCrs;

    public StoppingPatternType stoppingPattern;

    /**
     * Shared by every instance; getHeaders copies it and adds SOAPAction to the copy.
     */
    public static final Map<String, String> HEADERS = new HashMap<String, String>();

    static {
        // SOAPAction is left out here because it depends on each instance's stopping pattern.
        HEADERS.put("Content-type", "text/xml; charset=\"utf-8\"");
        HEADERS.put("Accept", "text/xml");
        HEADERS.put("Authorization", Keys.basicAuthHeader);
    }

    public DepartureBoardsSpiceRequest(DepartureBoardRequest request, StoppingPatternType stoppingPattern, String... args) {
        super(DepartureBoardResponse.class);
        this.request = request;
        this.stoppingPattern = stoppingPattern;
        // Any arguments after the first are ignored.
        if (args != null && args.length > 0) {
            this.stationCrs = args[0];
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Copying keeps the per-instance SOAPAction out of the shared map, so one instance's
        // action never leaks into another instance's headers.
        final Map<String, String> headers = new HashMap<String, String>(HEADERS);

        // Only ARRIVE selects the arrival board action; every other value, null included, falls to
        // the departure board action.
        if (StoppingPatternType.ARRIVE == stoppingPattern) {
            headers.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetArrivalBoard");
        } else {
            headers.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetDepartureBoard");
        }
        return headers;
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
        DepartureBoardRequestSerializer bodySerializer = new DepartureBoardRequestSerializer(request, stoppingPattern, stationCrs);
        // The anonymous subclass overrides getNamspace so the envelope uses NS_NEW_API.
        SoapEnvelopeSerializer<DepartureBoardRequest> nreSoapEnvelope = new SoapEnvelopeSerializer<DepartureBoardRequest>(bodySerializer) {
            @Override
            public SoapEnvelopeSerializer.RequestNamespace getNamspace() {
                return SoapEnvelopeSerializer.RequestNamespace.NS_NEW_API;
            }
        };
        return nreSoapEnvelope.toXml();
    }

    @Override
    public DepartureBoardResponse parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        final XmlDeserializer xmlDeserializer = DeserializerFactory.INSTANCE.newXmlDeserializer();
        xmlDeserializer.parse(new DepartureBoardResponseHandler(), stream);
        // The cast throws ClassCastException if the handler yields any other type.
        final DepartureBoardResponse result = (DepartureBoardResponse) xmlDeserializer.getResult();

        return result;
    }

    @Override
    public boolean isAggregatable() {
        return false;
    }

    @Override
    public String getUrl() {
        // static endpoint, read from the settings
        return PropertyManagerFactory.getInstance().getNreDepartureBoardUrl();
    }
}

/*
 * Builds the SOAP POST that asks for the calling points of one departing service and parses the
 * XML reply into ServiceCallingPoints. It posts to the same settings-provided endpoint as the
 * departure board request, and the fixed SOAPAction header selects the service-details operation.
 * getRequestBody serializes the RealTimeCallingPointsRequest inside an NS_NEW_API envelope, and
 * parseResponse runs the matching response handler over the stream.
 */
package com.fentarix.rail.android.io.request.nre;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.nre.RealTimeCallingPointsForDepartureResponseHandler;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.io.request.BaseRequest;
import com.fentarix.rail.android.io.serializer.RealTimeCallingPointsDepartureRequestSerializer;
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

public class RealTimeCallingPointsDepartureSpiceRequest extends BaseRequest<ServiceCallingPoints> {

    public RealTimeCallingPointsRequest request;

    /**
     * Every header, SOAPAction included, is fixed, so one map built once serves all instances.
     */
    public static final Map<String, String> HEADERS = new HashMap<String, String>();

    static {
        HEADERS.put("SOAPAction", "http://thalesgroup.com/RTTI/2012-01-13/ldb/GetServiceDetails");
        HEADERS.put("Content-type", "text/xml; charset=\"utf-8\"");
        HEADERS.put("Accept", "text/xml");
        HEADERS.put("Authorization", Keys.basicAuthHeader);
    }

    public RealTimeCallingPointsDepartureSpiceRequest(RealTimeCallingPointsRequest realTimeCallingPointsRequest) {
        super(ServiceCallingPoints.class);
        this.request = realTimeCallingPointsRequest;
    }

    @Override
    public Map<String, String> getHeaders() {

        // The shared static map itself is returned, not a copy, so an entry a caller puts into it
        // is seen by every instance.
        return HEADERS;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.POST;
    }

    @Override
    public String getRequestBody() throws ParserConfigurationException, TransformerException {
        // Fails before any serializing starts when no request model was passed to the constructor.
        if (request == null) {
            throw new IllegalStateException("You have to pass in an instance of a pojo to serialize.");
        }
        RealTimeCallingPointsDepartureRequestSerializer bodySerializer = new RealTimeCallingPointsDepartureRequestSerializer(request);
        // Overriding getNamspace puts the body under NS_NEW_API, the same namespace the departure
        // board request uses.
        SoapEnvelopeSerializer<RealTimeCallingPointsRequest> nreSoapEnvelope = new SoapEnvelopeSerializer<RealTimeCallingPointsRequest>(bodySerializer) {
            @Override
            public SoapEnvelopeSerializer.RequestNamespace getNamspace() {
                return SoapEnvelopeSerializer.RequestNamespace.NS_NEW_API;
            }
        };
        return nreSoapEnvelope.toXml();
    }

    @Override
    public ServiceCallingPoints parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        final XmlDeserializer xmlDeserializer = DeserializerFactory.INSTANCE.newXmlDeserializer();
        xmlDeserializer.parse(new RealTimeCallingPointsForDepartureResponseHandler(), stream);
        // No status code is checked here, unlike RealTimeCallingPointsSpiceRequest; the parsed
        // object is returned as it is, and a result of another type makes the cast throw
        // ClassCastException.
        final ServiceCallingPoints result = (ServiceCallingPoints) xmlDeserializer.getResult();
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

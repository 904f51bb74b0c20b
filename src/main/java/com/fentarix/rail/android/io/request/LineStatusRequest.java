/*
 * Builds a GET request for the tube line status feed, whose address comes from the property
 * manager, asking for XML and sending no body. BaseRequest runs the call and passes the response
 * stream to parseResponse, which feeds it through an XML deserializer with a LineStatusHandler and
 * returns the deserializer's result cast to LineStatusList.
 */
package com.fentarix.rail.android.io.request;

import com.fentarix.rail.android.io.deserializer.DeserializerFactory;
import com.fentarix.rail.android.io.deserializer.XmlDeserializer;
import com.fentarix.rail.android.io.deserializer.tfl.LineStatusHandler;
import com.fentarix.rail.android.io.model.tfl.LineStatusList;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Fetches the status of the tube lines as XML and reads it with LineStatusHandler.
 */
public class LineStatusRequest extends BaseRequest<LineStatusList> {

    /**
     * Shared by every instance; singletonMap is immutable, so BaseRequest can only read it.
     */
    public static final Map<String, String> HEADERS = Collections.singletonMap("Accept", "text/xml");

    public LineStatusRequest() {
        super(LineStatusList.class);
    }

    @Override
    public String getUrl() {
        return PropertyManagerFactory.getInstance().getTflLineStatusUrl();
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

    @Override
    public LineStatusList parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        final XmlDeserializer xmlDeserializer = DeserializerFactory.INSTANCE.newXmlDeserializer();
        xmlDeserializer.parse(new LineStatusHandler(), stream);
        // The cast throws ClassCastException if the deserializer holds a result of any other type,
        // and that fails the request.
        return (LineStatusList) xmlDeserializer.getResult();
    }
}

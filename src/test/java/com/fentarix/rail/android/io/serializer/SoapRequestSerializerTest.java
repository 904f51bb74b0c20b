package com.fentarix.rail.android.io.serializer;

import static org.junit.Assert.assertEquals;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class SoapRequestSerializerTest {

    private Document document;

    @Before
    public void setUp() throws Exception {
        document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    private static <T> Element serialize(BaseSerializer<T> serializer, Document document) {
        serializer.setDocument(document);
        return serializer.serialize();
    }

    @Test
    public void serviceDetailsRequestCarriesTheServiceId() {
        RealTimeCallingPointsRequest request = new RealTimeCallingPointsRequest();
        request.setServiceId("abc123");

        Element element = serialize(new RealTimeCallingPointsDepartureRequestSerializer(request), document);

        assertEquals("ldb:GetServiceDetailsRequest", element.getTagName());
        assertEquals("abc123", ((Element) element.getElementsByTagName("ldb:serviceID").item(0)).getTextContent());
    }

    @Test
    public void crsCodePrefersTheStationCodeOverTheGroup() {
        CrsCode both = new CrsCode().setStationCrs("BTN").setGroupCrs("G01");
        Element destination = serialize(new CrsCodeSerializer(both, CrsCodeSerializer.Type.DESTINATION), document);
        assertEquals("jps:destination", destination.getTagName());
        assertEquals("BTN", destination.getElementsByTagName("com:stationCRS").item(0).getTextContent());
        assertEquals(0, destination.getElementsByTagName("com:groupCRS").getLength());

        Element via = serialize(new CrsCodeSerializer(new CrsCode().setGroupCrs("G01"), CrsCodeSerializer.Type.VIA), document);
        assertEquals("jps:via", via.getTagName());
        assertEquals("G01", via.getElementsByTagName("com:groupCRS").item(0).getTextContent());
    }

    @Test(expected = IllegalArgumentException.class)
    public void serializeWithoutADocumentIsRefused() {
        new CrsCodeSerializer(new CrsCode().setStationCrs("BTN"), CrsCodeSerializer.Type.ORIGIN).serialize();
    }
}

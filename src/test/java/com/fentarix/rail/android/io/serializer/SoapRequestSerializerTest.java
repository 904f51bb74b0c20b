/*
 * Builds SOAP envelopes from the request serializers, parses them back with a namespace-aware DOM
 * parser and checks elements by namespace and local name. Two envelope kinds are used:
 * newApiEnvelope overrides getNamspace to NS_NEW_API, under which the board and service requests
 * appear in the LDB namespace, while a plain SoapEnvelopeSerializer keeps its own namespace set,
 * under which operator, fare and CRS contents appear in the JPS and common namespaces. Two tests
 * check refusals: a board request without a station makes toXml throw IllegalStateException, and
 * serialize called without a document throws IllegalArgumentException.
 */
package com.fentarix.rail.android.io.serializer;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentarix.rail.android.io.model.nre.CrsCode;
import com.fentarix.rail.android.io.model.nre.DepartureBoardRequest;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareRequestDetails;
import com.fentarix.rail.android.io.model.nre.Operator;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsRequest;
import com.fentarix.rail.android.io.model.nre.SpecifiedStationDetail;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

@RunWith(RobolectricTestRunner.class)
public class SoapRequestSerializerTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    /** The envelope the board and service requests build: the newer namespace set. */
    private static <T> String newApiEnvelope(BaseSerializer<T> body) throws Exception {
        // An anonymous subclass changes only the namespace choice; toXml then writes the envelope
        // around the body serializer's output.
        return new SoapEnvelopeSerializer<T>(body) {
            @Override
            public RequestNamespace getNamspace() {
                return RequestNamespace.NS_NEW_API;
            }
        }.toXml();
    }

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the parsed nodes have no local name, so getLocalName and
        // getElementsByTagNameNS would find nothing.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static String text(Document document, String namespace, String localName) {
        // Only the first match is read; when no element matches, item(0) is null and
        // getTextContent throws, which fails the calling test.
        return document.getElementsByTagNameNS(namespace, localName).item(0).getTextContent();
    }

    /**
     * Namespace URIs the assertions look elements up by: LDB for board and service requests, JPS
     * and COM_LEGACY for the contents of the default envelope.
     */
    private static final String LDB = "http://thalesgroup.com/RTTI/2012-01-13/ldb/types";
    private static final String JPS = "http://www.thalesgroup.com/ojp/jpdlr";
    private static final String COM_LEGACY = "http://www.thalesgroup.com/ojp/common";

    /**
     * Only the primary station CRS is set, so any other value in the output comes from the
     * serializer itself.
     */
    private static DepartureBoardRequest boardFor(String crs) {
        DepartureBoardRequest request = new DepartureBoardRequest();
        request.setSpecifiedStation(new SpecifiedStationDetail().setPrimaryStationCrs(crs));
        return request;
    }

    @Test
    public void departureBoardRequestIsAWellFormedEnvelope() throws Exception {
        // The request sets no row count, yet numRows comes out as "40"; a DEPART board filtered by
        // "VIC" becomes a departure request with filterType "to".
        String xml = newApiEnvelope(new DepartureBoardRequestSerializer(boardFor("BTN"), StoppingPatternType.DEPART, "VIC"));

        Document document = parse(xml);
        Element envelope = document.getDocumentElement();
        assertEquals("http://schemas.xmlsoap.org/soap/envelope/", envelope.getNamespaceURI());
        assertEquals("Envelope", envelope.getLocalName());
        assertEquals(1, document.getElementsByTagNameNS(LDB, "GetDepartureBoardRequest").getLength());
        assertEquals("40", text(document, LDB, "numRows"));
        assertEquals("BTN", text(document, LDB, "crs"));
        assertEquals("VIC", text(document, LDB, "filterCrs"));
        assertEquals("to", text(document, LDB, "filterType"));
    }

    @Test
    public void arrivalBoardFiltersByOriginAndWithoutAFilterSendsNone() throws Exception {
        // ARRIVE turns the same request into GetArrivalBoardRequest with filterType "from";
        // without a filter CRS neither filter element is written at all.
        Document arrivals = parse(newApiEnvelope(new DepartureBoardRequestSerializer(boardFor("BTN"), StoppingPatternType.ARRIVE, "VIC")));
        assertEquals(1, arrivals.getElementsByTagNameNS(LDB, "GetArrivalBoardRequest").getLength());
        assertEquals("from", text(arrivals, LDB, "filterType"));

        Document unfiltered = parse(newApiEnvelope(new DepartureBoardRequestSerializer(boardFor("BTN"), StoppingPatternType.DEPART)));
        assertEquals(0, unfiltered.getElementsByTagNameNS(LDB, "filterCrs").getLength());
        assertEquals(0, unfiltered.getElementsByTagNameNS(LDB, "filterType").getLength());
    }

    @Test(expected = IllegalStateException.class)
    public void boardRequestWithoutAStationIsRefused() throws Exception {
        // The request has no specified station, so the exception is raised while toXml runs.
        newApiEnvelope(new DepartureBoardRequestSerializer(new DepartureBoardRequest(), StoppingPatternType.DEPART));
    }

    @Test
    public void serviceDetailsRequestCarriesTheServiceId() throws Exception {
        RealTimeCallingPointsRequest request = new RealTimeCallingPointsRequest();
        request.setServiceId("abc123");

        // The service id is written into serviceID inside a GetServiceDetailsRequest.
        Document document = parse(newApiEnvelope(new RealTimeCallingPointsDepartureRequestSerializer(request)));

        assertEquals(1, document.getElementsByTagNameNS(LDB, "GetServiceDetailsRequest").getLength());
        assertEquals("abc123", text(document, LDB, "serviceID"));
    }

    @Test
    public void legacyEnvelopeDeclaresTheJourneyPlannerNamespaces() throws Exception {
        Operator operator = new Operator();
        operator.setCode("gx");
        operator.setMode(Operator.Mode.SHOW);

        // The operator code "gx" is written upper-cased as "GX" and the mode as its enum name,
        // both in the common namespace inside a JPS operator element.
        Document document = parse(new SoapEnvelopeSerializer<>(new OperatorSerializer(operator)).toXml());

        assertEquals(1, document.getElementsByTagNameNS(JPS, "operator").getLength());
        assertEquals("GX", text(document, COM_LEGACY, "code"));
        assertEquals("SHOW", text(document, COM_LEGACY, "mode"));
    }

    @Test
    public void fareDetailsWritePassengersAndClass() throws Exception {
        // A child count of 0 is still written as "0" rather than left out; the counts go in the
        // common namespace and the fare class, as its enum name, in JPS.
        FareRequestDetails details = new FareRequestDetails().setAdultCount(2).setChildCount(0).setFareClass(FareClass.FIRST);

        Document document = parse(new SoapEnvelopeSerializer<>(new FareRequestDetailsSerializer(details)).toXml());

        assertEquals("2", text(document, COM_LEGACY, "adult"));
        assertEquals("0", text(document, COM_LEGACY, "child"));
        assertEquals("FIRST", text(document, JPS, "fareClass"));
    }

    @Test
    public void crsCodePrefersTheStationCodeOverTheGroup() throws Exception {
        // With both codes set only stationCRS is written and groupCRS is dropped; with only a
        // group code, groupCRS is written, here inside the JPS element named by the VIA type.
        Document both = parse(new SoapEnvelopeSerializer<>(new CrsCodeSerializer(
                new CrsCode().setStationCrs("BTN").setGroupCrs("G01"), CrsCodeSerializer.Type.DESTINATION)).toXml());
        assertEquals("BTN", text(both, COM_LEGACY, "stationCRS"));
        assertEquals(0, both.getElementsByTagNameNS(COM_LEGACY, "groupCRS").getLength());

        Document group = parse(new SoapEnvelopeSerializer<>(new CrsCodeSerializer(
                new CrsCode().setGroupCrs("G01"), CrsCodeSerializer.Type.VIA)).toXml());
        assertEquals(1, group.getElementsByTagNameNS(JPS, "via").getLength());
        assertEquals("G01", text(group, COM_LEGACY, "groupCRS"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void serializeWithoutADocumentIsRefused() {
        // serialize is called directly rather than through an envelope, so there is no document to
        // write into.
        new CrsCodeSerializer(new CrsCode().setStationCrs("BTN"), CrsCodeSerializer.Type.ORIGIN).serialize();
    }
}

/*
 * Parses a service details SOAP response as SAX events arrive into one ServiceCallingPoints.
 * Fields of the service itself go straight into it, while text inside a callingPoint goes into the
 * LegCallingPoint being read. Whether callingPoint is non-null is what tells the two apart for
 * crs, locationName and isCancelled. Each previousCallingPoints or subsequentCallingPoints block
 * starts a list of lists, each callingPointList inside it adds an inner list, and each calling
 * point joins the latest inner list when it closes. GetServiceDetailsResult has to open before any
 * of these, as they all write into service.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.LegCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsFault;
import com.fentarix.rail.android.io.model.nre.ServiceCallingPoints;
import com.fentarix.rail.android.util.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.List;

/**
 * Streaming SAX handler for the service details SOAP response of the departure board service. It
 * builds a ServiceCallingPoints, or a RealTimeCallingPointsFault when the service answers with a
 * SOAP fault, so that the request's cast to ServiceCallingPoints fails the request. Tags are
 * matched on their local name.
 */
public class RealTimeCallingPointsForDepartureResponseHandler extends ParentHandler implements XmlHandler<Object> {

    /**
     * The tag whose text handleText receives; INVALID after any closing tag.
     */
    public Element currentElement;

    /**
     * Typed Object because it holds either the service or the fault, whichever root was opened
     * last.
     */
    public Object result;
    public ServiceCallingPoints service;
    public RealTimeCallingPointsFault faultResponse;

    /**
     * The calling point lists of the side being read: previous or subsequent.
     */
    public List<List<LegCallingPoint>> callingPointLists;
    /**
     * The inner list most recently opened; calling points are added to it when they close.
     */
    public List<LegCallingPoint> callingPointList;
    /**
     * Non-null only between a callingPoint's opening and closing tags.
     */
    public LegCallingPoint callingPoint;

    @Override
    public boolean isCapturing() {
        return currentElement != null && currentElement != Element.INVALID;
    }

    @Override
    public Object getResult() {
        return result;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, localName, name, attrs);
        currentElement = Element.init(localName);
        switch (currentElement) {
            case SERVICE_DETAILS_RESULT:
                service = new ServiceCallingPoints();
                result = service;
                break;
            case FAULT:
                faultResponse = new RealTimeCallingPointsFault();
                result = faultResponse;
                break;
            case PREVIOUS_CALLING_POINTS:
                // A fresh outer list per side, so previous and subsequent calling points never
                // share lists.
                callingPointLists = new ArrayList<>();
                service.setPreviousCallingPoints(callingPointLists);
                break;
            case SUBSEQUENT_CALLING_POINTS:
                callingPointLists = new ArrayList<>();
                service.setSubsequentCallingPoints(callingPointLists);
                break;
            case CALLING_POINT_LIST:
                callingPointList = new ArrayList<>();
                // Inner lists keep document order, so a list's position is the index that split
                // info on the board refers to.
                callingPointLists.add(callingPointList);
                break;
            case CALLING_POINT:
                callingPoint = new LegCallingPoint();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleText(String text) {
        switch (currentElement) {
            case GENERATED_AT:
                service.setGeneratedAt(TimeUtils.parseDateTimeOffset(text));
                break;
            case LOCATION_NAME:
                // Inside a calling point the name belongs to it; elsewhere it is the service's own
                // location.
                if (callingPoint != null) {
                    callingPoint.setLocationName(text);
                } else {
                    service.setLocationName(text);
                }
                break;
            case CRS:
                if (callingPoint != null) {
                    callingPoint.setCrs(text);
                } else {
                    service.setCrsCode(text);
                }
                break;
            case ST:
                // st, et and at only set a calling point, so they assume one is open.
                callingPoint.setSt(text);
                break;
            case ET:
                callingPoint.setEt(text);
                break;
            case AT:
                callingPoint.setAt(text);
                break;
            case OPERATOR:
                service.setOperator(text);
                break;
            case OPERATOR_CODE:
                service.setOperatorCode(text);
                break;
            case IS_CANCELLED:
                // A cancelled flag inside a calling point is dropped; only the service-level one
                // is kept.
                if (callingPoint == null) {
                    service.setCancelled(Boolean.parseBoolean(text));
                }
                break;
            case DISRUPTION_REASON:
                service.setDisruptionReason(text);
                break;
            case OVERDUE_MESSAGE:
                service.setOverdueMessage(text);
                break;
            case PLATFORM:
                service.setPlatform(text);
                break;
            case STA:
                // Service-level times are stored as the received text, with no conversion.
                service.setSta(text);
                break;
            case ETA:
                service.setEta(text);
                break;
            case ATA:
                service.setAta(text);
                break;
            case STD:
                service.setStd(text);
                break;
            case ETD:
                service.setEtd(text);
                break;
            case ATD:
                service.setAtd(text);
                break;
            case FAULT_CODE:
                faultResponse.setResponse(text);
                break;
            case FAULT_STRING:
                faultResponse.setResponseDetails(text);
                break;
            default:
                break;
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String name) throws SAXException {
        super.endElement(namespaceURI, localName, name);
        currentElement = Element.INVALID;
        // The tag name is looked up again because currentElement was reset on the line above.
        if (Element.CALLING_POINT == Element.init(localName) && callingPoint != null) {
            // The status is worked out from the times once they are all read.
            callingPoint.initStatus();
            callingPointList.add(callingPoint);
            // Cleared so that crs or name text after the list goes to the service again.
            callingPoint = null;
        }
    }

    /**
     * Maps local tag names to states; any other name is INVALID and its text is ignored.
     */
    public enum Element {
        SERVICE_DETAILS_RESULT("GetServiceDetailsResult"),
        GENERATED_AT("generatedAt"),
        LOCATION_NAME("locationName"),
        CRS("crs"),
        OPERATOR("operator"),
        OPERATOR_CODE("operatorCode"),
        IS_CANCELLED("isCancelled"),
        DISRUPTION_REASON("disruptionReason"),
        OVERDUE_MESSAGE("overdueMessage"),
        PLATFORM("platform"),
        STA("sta"),
        ETA("eta"),
        ATA("ata"),
        STD("std"),
        ETD("etd"),
        ATD("atd"),
        PREVIOUS_CALLING_POINTS("previousCallingPoints"),
        SUBSEQUENT_CALLING_POINTS("subsequentCallingPoints"),
        CALLING_POINT_LIST("callingPointList"),
        CALLING_POINT("callingPoint"),
        ST("st"),
        ET("et"),
        AT("at"),
        FAULT("Fault"),
        FAULT_CODE("faultcode"),
        FAULT_STRING("faultstring"),
        INVALID("");

        public final String name;

        Element(String name) {
            this.name = name;
        }

        /**
         * Case-sensitive linear match; unknown names give INVALID.
         */
        public static Element init(String name) {
            for (Element element : values()) {
                if (element.name.equals(name)) {
                    return element;
                }
            }
            return INVALID;
        }
    }
}

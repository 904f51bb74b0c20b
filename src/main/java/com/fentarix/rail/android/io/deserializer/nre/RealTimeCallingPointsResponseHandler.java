/*
 * Parses a real-time calling points response as SAX events arrive. Opening tags create the objects
 * they stand for and set them on their parent at once: the legs list on the response, each leg's
 * calling point list on the leg, and the scheduled timetable and updated times on the calling
 * point. Text is then written into whichever of these was opened most recently, held in the fields
 * timetable and updatedTime. Closing tags add a finished calling point to its leg and a finished
 * leg to the legs list. The response root must open before any leg, and a calling point before its
 * times, since each step writes into an object an earlier one created.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsFault;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;
import com.fentarix.rail.android.io.model.nre.UpdatedTimeType;
import com.fentarix.rail.android.util.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.List;

/**
 * Streaming SAX handler that builds either a RealTimeCallingPointsResponse or a
 * RealTimeCallingPointsFault, depending on which root element is met, in the manner of
 * RealTimeJourneyPlanResponseHandler. Each leg holds its calling points; a calling point holds
 * its scheduled times and, when known, an updated arrival and departure.
 */
public class RealTimeCallingPointsResponseHandler extends ParentHandler implements XmlHandler<NreBaseResponse> {

    /**
     * The tag whose text handleText receives; INVALID after any closing tag.
     */
    public Element currentElement;

    /**
     * Value of getResult; the response or the fault, whichever root was opened last.
     */
    public NreBaseResponse response;
    public RealTimeCallingPointsResponse realTimeResponse;
    public RealTimeCallingPointsFault faultResponse;
    /**
     * Legs of the response, set on it when the root opens and appended to as each leg closes.
     */
    public List<Leg> legs;
    public Leg leg;
    /**
     * Calling points of the leg being read.
     */
    public List<RealTimeCallingPoint> callingPoints;
    public RealTimeCallingPoint callingPoint;
    /**
     * The scheduled timetable most recently opened; arrival and departure text is written here.
     */
    public Timetable timetable;
    /**
     * The updated arrival or departure most recently opened; time, type, delayed and overdue text
     * is written here.
     */
    public UpdatedTime updatedTime;

    @Override
    public boolean isCapturing() {
        return currentElement != null && currentElement != Element.INVALID;
    }

    @Override
    public NreBaseResponse getResult() {
        return response;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, localName, name, attrs);
        currentElement = Element.init(localName);
        switch (currentElement) {
            case REAL_TIME_CALLING_POINTS_RESPONSE:
                realTimeResponse = new RealTimeCallingPointsResponse();
                legs = new ArrayList<>();
                realTimeResponse.setLegs(legs);
                response = realTimeResponse;
                break;
            case REAL_TIME_CALLING_POINTS_FAULT:
                faultResponse = new RealTimeCallingPointsFault();
                response = faultResponse;
                break;
            case LEG:
                leg = new Leg();
                // Each leg gets its own list, so calling points never cross into another leg.
                callingPoints = new ArrayList<>();
                leg.setCallingPoints(callingPoints);
                break;
            case CALLING_POINT:
                callingPoint = new RealTimeCallingPoint();
                break;
            case SCHEDULED:
                timetable = new Timetable();
                // Set on the calling point before its arrival and departure are read; handleText
                // fills this same object in afterwards.
                callingPoint.setScheduledTimetable(timetable);
                break;
            case UPDATED_ARRIVAL:
                updatedTime = new UpdatedTime();
                // Whichever of the two opened last receives the following time, type, delayed and
                // overdue text.
                callingPoint.setUpdatedArrivalTimetable(updatedTime);
                break;
            case UPDATED_DEPARTURE:
                updatedTime = new UpdatedTime();
                callingPoint.setUpdatedDepartureTimetable(updatedTime);
                break;
            default:
                break;
        }
    }

    /**
     * Routes the text of the current element into the object its container created. Times are
     * ISO date-times in UTC, shown as London wall-clock "HH:mm".
     */
    @Override
    public void handleText(String text) {
        switch (currentElement) {
            case RESPONSE:
                // Response text goes into the response or the fault, whichever is current.
                response.setResponse(text);
                break;
            case RESPONSE_DETAILS:
                // Details are kept only on a fault; a normal response ignores them.
                if (faultResponse != null) {
                    faultResponse.setResponseDetails(text);
                }
                break;
            case GENERATED_TIME:
                realTimeResponse.setGeneratedTime(TimeUtils.parseDateTimeZ(text));
                break;
            case ORIGIN:
                realTimeResponse.setOrigin(text);
                break;
            case DESTINATION:
                realTimeResponse.setDestination(text);
                break;
            case STATION:
                callingPoint.setStation(text);
                break;
            case PLATFORM:
                callingPoint.setPlatform(text);
                break;
            case BOARD:
                // Boolean.parseBoolean gives true only for "true" in any letter case and false for
                // any other text; the same holds for the flags below.
                callingPoint.setBoard(Boolean.parseBoolean(text));
                break;
            case ALIGHT:
                callingPoint.setAlight(Boolean.parseBoolean(text));
                break;
            case CANCELLED:
                callingPoint.setCancelled(Boolean.parseBoolean(text));
                break;
            case ARRIVAL:
                // Stored both as millis and as London "HH:mm"; for example, a summer arrival at
                // 14:05 UTC reads "15:05".
                long arrival = TimeUtils.parseDateTimeZ(text);
                timetable.setArrival(arrival);
                timetable.setArrivalString(TimeUtils.formatLondon(arrival, "HH:mm"));
                break;
            case DEPARTURE:
                long departure = TimeUtils.parseDateTimeZ(text);
                timetable.setDeparture(departure);
                timetable.setDepartureString(TimeUtils.formatLondon(departure, "HH:mm"));
                break;
            case TIME:
                long time = TimeUtils.parseDateTimeZ(text);
                updatedTime.setTime(time);
                updatedTime.setTimeAsString(TimeUtils.formatLondon(time, "HH:mm"));
                break;
            case TYPE:
                updatedTime.setUpdatedTimeType(UpdatedTimeType.init(text));
                break;
            case DELAYED:
                updatedTime.setDelayed(Boolean.parseBoolean(text));
                break;
            case OVERDUE:
                updatedTime.setOverdue(Boolean.parseBoolean(text));
                break;
            default:
                break;
        }
    }

    /**
     * Attaches a finished calling point to its leg and a finished leg to the response.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String name) throws SAXException {
        super.endElement(namespaceURI, localName, name);
        currentElement = Element.INVALID;
        switch (Element.init(localName)) {
            case CALLING_POINT:
                // callingPoint is the one opened last; it joins the current leg only now, once all
                // its times are read.
                callingPoints.add(callingPoint);
                break;
            case LEG:
                // The leg joins the response when it closes, after all its calling points.
                legs.add(leg);
                break;
            default:
                break;
        }
    }

    /**
     * Maps local tag names to states. The arrival and departure of a calling point are read
     * inside scheduled; an updated time holds time, type, delayed and overdue.
     */
    public enum Element {
        REAL_TIME_CALLING_POINTS_RESPONSE("RealtimeCallingPointsResponse"),
        REAL_TIME_CALLING_POINTS_FAULT("RealtimeCallingPointsFault"),
        RESPONSE("response"),
        RESPONSE_DETAILS("responseDetails"),
        GENERATED_TIME("generatedTime"),
        ORIGIN("origin"),
        DESTINATION("destination"),
        LEG("leg"),
        CALLING_POINT("callingPoint"),
        STATION("station"),
        PLATFORM("platform"),
        BOARD("board"),
        ALIGHT("alight"),
        CANCELLED("cancelled"),
        SCHEDULED("scheduled"),
        ARRIVAL("arrival"),
        DEPARTURE("departure"),
        UPDATED_ARRIVAL("updatedArrival"),
        UPDATED_DEPARTURE("updatedDeparture"),
        TIME("time"),
        TYPE("type"),
        DELAYED("delayed"),
        OVERDUE("overdue"),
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

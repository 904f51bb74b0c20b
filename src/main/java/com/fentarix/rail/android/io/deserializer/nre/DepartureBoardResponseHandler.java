/*
 * Parses a station board SOAP response as SAX events arrive. startElement records the open tag and
 * creates the object it opens, handleText routes that tag's text, and endElement closes locations
 * and services. Values of the service being read are held in the handler's fields. They are reset
 * when a service opens and turned by addService, when it closes, into StationJourneyDetail
 * objects, one per origin and destination pair. GetStationBoardResult must open before its
 * messages, generatedAt and services, since these write into boardResponse, and generatedAt must
 * come before the services because toMillis places each time relative to it.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.DepartureBoardResponse;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.RealTimeFault;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailLocation;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetailSplitInfo;
import com.fentarix.rail.android.io.model.nre.StoppingPatternType;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TimetableInformation;
import com.fentarix.rail.android.util.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Streaming SAX handler for the arrival and departure board SOAP responses. It builds a
 * DepartureBoardResponse with one StationJourneyDetail per service, or a RealTimeFault when the
 * service answers with a SOAP fault. Tags are matched on their local name.
 */
public class DepartureBoardResponseHandler extends ParentHandler implements XmlHandler<NreBaseResponse> {

    /**
     * Scheduled and expected times come as "HH:mm"; other texts ("On time", "Delayed",
     * "Cancelled") are kept as strings only.
     */
    public static final Pattern TIME_PATTERN = Pattern.compile("^\\d\\d:\\d\\d$");

    /**
     * Twelve hours, 43,200,000 ms: toMillis moves a time to the next or previous day when it lies
     * more than this far from the generation time.
     */
    public static final long HALF_DAY_MILLIS = 12 * 60 * 60 * 1000L;

    /**
     * The tag whose text handleText receives; set to INVALID whenever a tag closes, so text
     * between a closing tag and the next opening tag is not captured.
     */
    public Element currentElement;
    /**
     * The container a location belongs to: ORIGIN or DESTINATION.
     */
    public Element locationParent;

    /**
     * Value of getResult; points at boardResponse or faultResponse, whichever root tag was opened
     * last.
     */
    public NreBaseResponse response;
    public DepartureBoardResponse boardResponse;
    public RealTimeFault faultResponse;

    /**
     * The crs of the board, written into every service as its local station.
     */
    public String boardCrs;
    /**
     * True from a service's opening tag to its closing tag; crs text outside a location counts as
     * the board's crs only when this is false.
     */
    public boolean inService;
    /**
     * Values of the service being read; cleared when a service opens and copied into every detail
     * it produces. Times stay as the received text until buildTimetable converts them.
     */
    public String serviceId;
    public String platform;
    public String operator;
    public String operatorCode;
    public String sta;
    public String eta;
    public String std;
    public String etd;
    /**
     * Locations of the service being read, in document order. The lists are cleared and reused for
     * each service; the details keep the location objects themselves, not these lists.
     */
    public List<StationJourneyDetailLocation> origins = new ArrayList<>();
    public List<StationJourneyDetailLocation> destinations = new ArrayList<>();
    /**
     * The location being read; non-null only between its opening and closing tags, which is how
     * crs, name and via text know they belong to it.
     */
    public StationJourneyDetailLocation location;

    @Override
    public boolean isCapturing() {
        // True only while a tag listed in Element is open and not yet closed.
        return currentElement != null && currentElement != Element.INVALID;
    }

    @Override
    public NreBaseResponse getResult() {
        return response;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, localName, name, attrs);
        // Unknown tag names map to INVALID, so the switch falls to default and nothing is created.
        currentElement = Element.init(localName);
        switch (currentElement) {
            case STATION_BOARD_RESULT:
                boardResponse = new DepartureBoardResponse();
                // A board and a fault each take over response; if both appear, the later one is
                // returned.
                response = boardResponse;
                break;
            case FAULT:
                faultResponse = new RealTimeFault();
                response = faultResponse;
                break;
            case NRCC_MESSAGES:
                // A LinkedHashSet keeps messages in arrival order and stores a repeated message
                // once.
                boardResponse.setNrccMessages(new LinkedHashSet<String>());
                break;
            case SERVICE:
                inService = true;
                // Without this reset a field absent from one service would keep the previous
                // service's value.
                serviceId = platform = operator = operatorCode = null;
                sta = eta = std = etd = null;
                origins.clear();
                destinations.clear();
                break;
            case ORIGIN:
            case DESTINATION:
                // Stays set until the next origin or destination opens; endElement reads it to
                // file each location.
                locationParent = currentElement;
                break;
            case LOCATION:
                // A fresh object per location, because the previous one is already held in origins
                // or destinations.
                location = new StationJourneyDetailLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleText(String text) {
        switch (currentElement) {
            case GENERATED_AT:
                // Read once per board; toMillis uses it as the reference day for every time.
                boardResponse.setGeneratedTime(TimeUtils.parseDateTimeOffset(text));
                break;
            case CRS:
                // The board's own crs comes before its services; inside a service a crs belongs
                // to a location.
                if (location != null) {
                    location.setCrsCode(text);
                } else if (!inService) {
                    boardCrs = text;
                }
                break;
            case LOCATION_NAME:
                if (location != null) {
                    location.setLocationName(text);
                }
                break;
            case VIA:
                if (location != null) {
                    location.setVia(text);
                }
                break;
            case MESSAGE:
                // Messages outside an nrccMessages block, or before any board exists, are dropped.
                if (boardResponse != null && boardResponse.getNrccMessages() != null) {
                    boardResponse.getNrccMessages().add(text);
                }
                break;
            case STA:
                // Only the last sta seen in the service is kept; conversion to millis waits until
                // the service closes.
                sta = text;
                break;
            case ETA:
                eta = text;
                break;
            case STD:
                std = text;
                break;
            case ETD:
                etd = text;
                break;
            case PLATFORM:
                platform = text;
                break;
            case OPERATOR:
                operator = text;
                break;
            case OPERATOR_CODE:
                operatorCode = text;
                break;
            case SERVICE_ID:
                serviceId = text;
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
        // The text of the closing tag has been handled; text after it belongs to no leaf.
        currentElement = Element.INVALID;
        // currentElement has just been reset, so the closing tag is looked up again by name.
        final Element ending = Element.init(localName);
        if (Element.LOCATION == ending && location != null) {
            // A location whose last opened container was not an origin is filed as a destination.
            if (Element.ORIGIN == locationParent) {
                origins.add(location);
            } else {
                destinations.add(location);
            }
            // Cleared so that crs text after this location is not written into it.
            location = null;
        } else if (Element.SERVICE == ending) {
            // Runs at the closing tag, when every field of the service has been read.
            addService();
            // From here a crs outside a location is again taken as the board's own.
            inService = false;
        }
    }

    /**
     * Adds one station journey detail for each origin and destination pair of the service. A
     * service that divides or joins names several locations at that end; each gets the index of
     * its location, which is the index of its calling point list in the service details.
     */
    public final void addService() {
        // An empty placeholder stands in for a missing end, so a service with no origin or
        // destination locations still yields one detail.
        if (origins.isEmpty()) {
            origins.add(new StationJourneyDetailLocation());
        }
        if (destinations.isEmpty()) {
            destinations.add(new StationJourneyDetailLocation());
        }
        // The number of details is origins times destinations. For example, one origin and a train
        // dividing into two destinations give two details, with destination indexes 0 and 1 and no
        // origin index.
        for (int o = 0; o < origins.size(); o++) {
            for (int d = 0; d < destinations.size(); d++) {
                StationJourneyDetailSplitInfo splitInfo = new StationJourneyDetailSplitInfo();
                // The index is set only for an end with more than one location; a single location
                // leaves it at its default.
                if (origins.size() > 1) {
                    splitInfo.setSplittedOriginCallingPointsIndex(o);
                }
                if (destinations.size() > 1) {
                    splitInfo.setSplittedDestinationCallingPointsIndex(d);
                }

                StationJourneyDetail detail = new StationJourneyDetail();
                detail.setOriginStation(origins.get(o));
                detail.setDestinationStation(destinations.get(d));
                detail.setSplitInfo(splitInfo);
                detail.setServiceId(serviceId);
                detail.setPlatform(platform);
                detail.setOperator(operator);
                detail.setOperatorCode(operatorCode);
                detail.setLocalStationCode(boardCrs);
                // Built per detail, so details of one service do not share Timetable objects.
                detail.setTimetable(buildTimetable());
                // Both sta and std give BOTH, and only sta gives ARRIVE; only std, or neither,
                // gives DEPART.
                if (sta != null && std != null) {
                    detail.setDepartureOrArrival(StoppingPatternType.BOTH);
                } else if (sta != null) {
                    detail.setDepartureOrArrival(StoppingPatternType.ARRIVE);
                } else {
                    detail.setDepartureOrArrival(StoppingPatternType.DEPART);
                }
                // boardResponse comes from the GetStationBoardResult tag opened earlier.
                boardResponse.addStationJourneyDetails(detail);
            }
        }
    }

    /**
     * Scheduled times come from sta and std, real-time ones from eta and etd; each keeps its text
     * and its millis, which is 0 for texts such as "On time".
     */
    public final TimetableInformation buildTimetable() {
        Timetable scheduled = new Timetable();
        scheduled.setArrivalString(sta);
        scheduled.setArrival(toMillis(sta));
        scheduled.setDepartureString(std);
        scheduled.setDeparture(toMillis(std));

        Timetable realtime = new Timetable();
        realtime.setArrivalString(eta);
        realtime.setArrival(toMillis(eta));
        realtime.setDepartureString(etd);
        realtime.setDeparture(toMillis(etd));

        TimetableInformation timetable = new TimetableInformation();
        timetable.setScheduled(scheduled);
        timetable.setRealtime(realtime);
        return timetable;
    }

    /**
     * Turns a London "HH:mm" into the instant nearest to the board's generation time, so a time
     * just past midnight on a late evening board falls on the next day. Texts that are no time
     * give 0, meaning no time.
     */
    public final long toMillis(String time) {
        // Null, or anything other than two digits, a colon and two digits (such as "Delayed"),
        // gives 0.
        if (time == null || !TIME_PATTERN.matcher(time).matches()) {
            return 0;
        }
        final long generated = boardResponse.getGeneratedTime();
        // In the London zone the hour and minute set below are wall-clock time, summer time
        // included.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
        // Starts from the generation instant so the date is the board's date in London.
        calendar.setTimeInMillis(generated);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
        calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(3, 5)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis();
        // Worked case: generated at 23:50, "00:10" is first put on the same day, 23h40m earlier;
        // that is more than twelve hours back, so the else branch moves it to the next day.
        // Generated at 00:05, "23:55" lands 23h50m ahead and moves back a day. A difference of
        // exactly twelve hours is not moved, and with a generation time of 0 no day is moved.
        if (generated != 0 && millis - generated > HALF_DAY_MILLIS) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (generated != 0 && generated - millis > HALF_DAY_MILLIS) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Maps local tag names to states; any other name is INVALID and its text is ignored.
     */
    public enum Element {
        STATION_BOARD_RESULT("GetStationBoardResult"),
        GENERATED_AT("generatedAt"),
        LOCATION_NAME("locationName"),
        CRS("crs"),
        NRCC_MESSAGES("nrccMessages"),
        MESSAGE("message"),
        SERVICE("service"),
        ORIGIN("origin"),
        DESTINATION("destination"),
        LOCATION("location"),
        VIA("via"),
        STA("sta"),
        ETA("eta"),
        STD("std"),
        ETD("etd"),
        PLATFORM("platform"),
        OPERATOR("operator"),
        OPERATOR_CODE("operatorCode"),
        SERVICE_ID("serviceID"),
        FAULT("Fault"),
        FAULT_CODE("faultcode"),
        FAULT_STRING("faultstring"),
        INVALID("");

        public final String name;

        Element(String name) {
            this.name = name;
        }

        /**
         * Linear, case-sensitive match on the tag name; the first constant whose name equals it
         * wins.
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

/*
 * Turns a real-time journey plan XML response, read as SAX events, into an NreBaseResponse: a
 * RealTimeJourneyPlanResponse or a RealTimeJourneyPlanFault, depending on which root tag opens.
 * startElement stores the recognised tag in currentElement and creates a fresh model object for
 * tags that begin a record; updateCurrentElement then makes the opened container the parent for
 * the text inside it. handleText uses currentElement, and parentElement where a tag name is
 * shared, to pick the setter for each piece of text. endElement links each finished object to its
 * owner, such as a leg into its journey or a journey into the response, and updateParentElement
 * moves parentElement back out. All state lives in the public fields, with one in-progress object
 * per kind, so getResult returns whatever tree has been built so far.
 */
package com.fentarix.rail.android.io.deserializer.nre;

import com.fentarix.rail.android.io.deserializer.ParentHandler;
import com.fentarix.rail.android.io.deserializer.XmlHandler;
import com.fentarix.rail.android.io.model.nre.Fare;
import com.fentarix.rail.android.io.model.nre.FareCategory;
import com.fentarix.rail.android.io.model.nre.FareClass;
import com.fentarix.rail.android.io.model.nre.FareDirection;
import com.fentarix.rail.android.io.model.nre.IndividualFare;
import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegStation;
import com.fentarix.rail.android.io.model.nre.NreBaseResponse;
import com.fentarix.rail.android.io.model.nre.NrsStatus;
import com.fentarix.rail.android.io.model.nre.OperatorDetails;
import com.fentarix.rail.android.io.model.nre.RealTimeClassification;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanFault;
import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanResponse;
import com.fentarix.rail.android.io.model.nre.ServiceBulletin;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.TravelMode;
import com.fentarix.rail.android.util.TimeUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler keeps the state of one parse in its fields and never clears them, so values from an
 * earlier document stay until a later tag overwrites them.
 */
public class RealTimeJourneyPlanResponseHandler extends ParentHandler implements XmlHandler<NreBaseResponse> {

    /**
     * Nearest enclosing container tag. It routes text of tag names that occur in several places
     * (id, code, description, adult, child, realtimeClassification) and decides whether a finished
     * timetable belongs to a leg or a journey. It is set when a container opens and moved back
     * outward on closing tags.
     */
    public Element parentElement;
    /**
     * Which journey kind, outward or inward, was opened last. When a leg or fare closes,
     * parentElement returns to this value so that later journey-level text, such as an id, reaches
     * the journey again.
     */
    public Element outerJourneyElement;
    /**
     * Most recently opened tag, or INVALID for a tag this handler does not recognise. Closing tags
     * do not reset it, so after a close it still names the last opened element. It is null until
     * the first start tag.
     */
    public Element currentElement;

    /**
     * Root result returned by getResult. It refers to the same object as realTimeResponse or
     * faultResponse, whichever root tag was opened, and stays null if neither root appears.
     */
    public NreBaseResponse response;
    public RealTimeJourneyPlanResponse realTimeResponse = null;
    public RealTimeJourneyPlanFault faultResponse = null;
    /**
     * Each of these slots holds the object currently being filled. A new instance is created when
     * its tag opens and is linked to its owner when that tag closes, so each kind is expected to
     * be open at most once at a time.
     */
    public Journey journey;
    public Leg leg;
    public LegStation legStation;
    public OperatorDetails operatorDetails;
    public Timetable timetable;
    public Fare fare;
    public IndividualFare individualFare;
    public NrsStatus nrsStatus;
    public ServiceBulletin serviceBulletin;
    /**
     * True between the opening and closing invalidFareComponent tags. While it is set, handleText
     * drops all text, so prices and codes inside that block never reach the current fare.
     */
    public boolean inInvalidFareComponent = false;

    /**
     * Reports false after an unrecognised tag or a processed message has set INVALID, until the
     * next recognised start tag. Before any tag, currentElement is null, which also counts as
     * capturing.
     */
    @Override
    public boolean isCapturing() {
        return currentElement != Element.INVALID;
    }

    /**
     * Dispatches one piece of text by currentElement; for shared tag names, parentElement picks
     * the target object. Container tags with no text of their own fall out of the switch with no
     * effect. Numeric fields go through Integer.parseInt, so non-numeric or decimal text there
     * throws NumberFormatException.
     */
    @Override
    public void handleText(String text) {
        if (inInvalidFareComponent) {
            return;
        }
        switch (currentElement) {
            case REAL_TIME_JOURNEY_PLAN_FAULT:
                break;
            case REAL_TIME_JOURNEY_PLAN_RESPONSE:
                break;
            case RESPONSE:
                // response is assigned when either root tag opens, so this text goes to whichever
                // kind of result is being built.
                response.setResponse(text);
                break;
            case RESPONSE_DETAILS:
                // Only a fault result keeps response details; in a normal response this text is
                // discarded.
                if (faultResponse != null)
                    faultResponse.setResponseDetails(text);
                break;
            case GENERATED_TIME:
                // generatedTime is stored only on a normal response. Journeys copy it when they
                // close, so it has to appear before them in the document to be carried into each
                // journey.
                realTimeResponse.setGeneratedTime(TimeUtils.parseDateTimeZ(text));
                break;
            case ID:
                // The same id tag names a journey, a leg or a fare. For example, in
                // <leg><id>2</id>, parentElement became LEG when the leg opened, so leg.setId(2)
                // runs. An id under any other parent is ignored.
                if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
                    journey.setId(Integer.parseInt(text));
                } else if (Element.LEG == parentElement) {
                    leg.setId(Integer.parseInt(text));
                } else if (Element.FARE == parentElement) {
                    fare.setId(Integer.parseInt(text));
                }
                break;
            case ORIGIN:
                journey.setOriginStationCrs(text);
                break;
            case DESTINATION:
                journey.setDestinationStationCrs(text);
                break;
            case REAL_TIME_CLASSIFICATION:
                // Directly under a journey, the classification belongs to the journey. Under any
                // other parent, such as LEG, it goes to the current leg.
                if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
                    journey.setRealTimeClassification(RealTimeClassification.init(text));
                } else {
                    leg.setRealTimeClassification(RealTimeClassification.init(text));
                }
                break;
            case DEPARTURE:
                // Stores the parsed time and its HH:mm rendering in London time on whichever
                // timetable, scheduled or realtime, was opened last. endElement later attaches
                // that timetable to its leg or journey.
                long departure = TimeUtils.parseDateTimeZ(text);
                timetable.setDeparture(departure);
                timetable.setDepartureString(TimeUtils.formatLondon(departure, "HH:mm"));
                break;
            case ARRIVAL:
                long arrival = TimeUtils.parseDateTimeZ(text);
                timetable.setArrival(arrival);
                timetable.setArrivalString(TimeUtils.formatLondon(arrival, "HH:mm"));
                break;
            case CRS_CODE:
                legStation.setCrsCode(text);
                break;
            case STATION_TYPE:
                legStation.setStationType(text);
                break;
            case ORIGINS:
                // Text from each origins or destinations tag is passed to the leg's add method
                // rather than replacing a single value.
                leg.addOriginStation(text);
                break;
            case DESTINATIONS:
                leg.addDestinationStation(text);
                break;
            case ORIGIN_PLATFORM:
                leg.setOriginPlatform(text);
                break;
            case DESTINATION_PLATFORM:
                leg.setDestinationPlatform(text);
                break;
            case MODE:
                leg.setTravelMode(TravelMode.init(text));
                break;
            case CODE:
                // Under operator, code is kept as the operator's code string; under nrsStatus, it
                // is parsed as an int status code. Under any other parent it is ignored.
                if (Element.OPERATOR == parentElement) {
                    operatorDetails.setCode(text);
                } else if (Element.NRS_STATUS == parentElement) {
                    nrsStatus.setCode(Integer.parseInt(text));
                }
                break;
            case NAME:
                operatorDetails.setName(text);
                break;
            case MESSAGE:
                // The message is trimmed, then currentElement is set to INVALID. That makes
                // isCapturing false, so further text before the next start tag is not added as
                // another message.
                leg.addUndergroundTravelInformationMessage(text.trim());
                currentElement = Element.INVALID;
                break;
            case DESCRIPTION:
                // description is shared by fare, nrsStatus and serviceBulletins, and parentElement
                // picks the owner. Inside a fare, parentElement is FARE only before any price
                // group opens or after a child value has reset it.
                if (Element.FARE == parentElement) {
                    fare.setDescription(text);
                } else if (Element.NRS_STATUS == parentElement) {
                    nrsStatus.setDescription(text);
                } else if (Element.SERVICE_BULLETINS == parentElement) {
                    serviceBulletin.setDescription(text);
                }
                break;
            case TOTAL_PRICE:
                // Prices, counts and leg ids are all parsed with Integer.parseInt.
                fare.setTotalPrice(Integer.parseInt(text));
                break;
            case TYPE_CODE:
                fare.setTypeCode(text);
                break;
            case FARE_CLASS:
                fare.setFareClass(FareClass.init(text));
                break;
            case FARE_CATEGORY:
                fare.setFareCategory(FareCategory.init(text));
                break;
            case ROUTE_CODE:
                fare.setRouteCode(text);
                break;
            case START_LEG_ID:
                fare.setStartLegId(Integer.parseInt(text));
                break;
            case END_LEG_ID:
                fare.setEndLegId(Integer.parseInt(text));
                break;
            case DIRECTION:
                fare.setFareDirection(FareDirection.init(text));
                break;
            case UNDISCOUNTED_PRICES:
                break;
            case ADULT:
                // adult and child occur in five groups, and parentElement, set when the group
                // opened, selects the field. For example, <prices><adult>1500</adult> calls
                // individualFare.setAdultPrice(1500), while the same tag under undiscountedPrices
                // sets the fare's undiscounted adult price. The prices and passengers branches
                // skip the write when no individual fare exists yet.
                if (Element.UNDISCOUNTED_PRICES == parentElement) {
                    fare.setUndiscountedAdultPrice(Integer.parseInt(text));
                } else if (Element.PRICES == parentElement) {
                    int adultPrice = Integer.parseInt(text);
                    if (individualFare != null) {
                        individualFare.setAdultPrice(adultPrice);
                    }
                } else if (Element.ACCOMPANIED_PRICES == parentElement) {
                    int adultPrice = Integer.parseInt(text);
                    individualFare.setAccompaniedAdultPrice(adultPrice);
                } else if (Element.PASSENGERS == parentElement) {
                    int adultPassengersCount = Integer.parseInt(text);
                    if (individualFare != null) {
                        individualFare.setAdultPassengersCount(adultPassengersCount);
                    }
                } else if (Element.ACCOMPANIED_PASSENGERS == parentElement) {
                    int adultPassengersCount = Integer.parseInt(text);
                    individualFare.setAccompaniedAdultPassengersCount(adultPassengersCount);
                }
                break;
            case CHILD:
                if (Element.UNDISCOUNTED_PRICES == parentElement) {
                    fare.setUndiscountedChildPrice(Integer.parseInt(text));
                } else if (Element.PRICES == parentElement) {
                    int childPrice = Integer.parseInt(text);
                    if (individualFare != null) {
                        individualFare.setChildPrice(childPrice);
                    }
                } else if (Element.ACCOMPANIED_PRICES == parentElement) {
                    int childPrice = Integer.parseInt(text);
                    individualFare.setAccompaniedChildPrice(childPrice);
                } else if (Element.PASSENGERS == parentElement) {
                    int childPassengersCount = Integer.parseInt(text);
                    if (individualFare != null) {
                        individualFare.setChildPassengersCount(Integer.parseInt(text));
                    }
                } else if (Element.ACCOMPANIED_PASSENGERS == parentElement) {
                    int childPassengersCount = Integer.parseInt(text);
                    individualFare.setAccompaniedChildPassengersCount(childPassengersCount);
                }
                // Only the child case moves parentElement back to FARE, so each group is expected
                // to list adult before child. Until a child value is read, later text stays routed
                // to that group; after it, fare-level text such as description reaches the fare
                // again.
                parentElement = Element.FARE; // Set where to return to
                break;
            // These container tags carry no text of their own.
            case INDIVIDUAL_FARE:
                break;
            case INVALID_FARE_COMPONENT:
                break;
            case PRICES:
                break;
            case ACCOMPANIED_PRICES:
                break;
            case PASSENGERS:
                break;
            case ACCOMPANIED_PASSENGERS:
                break;
            case NRS_STATUS:
                break;
            case SERVICE_BULLETINS:
                break;
            case TITLE:
                // title, url and the three flags all go to the bulletin created by the last
                // serviceBulletins tag. The flags use Boolean.parseBoolean, so any text other than
                // true, ignoring case, gives false.
                serviceBulletin.setTitle(text);
                break;
            case URL:
                serviceBulletin.setUrl(text);
                break;
            case DISRUPTION:
                serviceBulletin.setDisruption(Boolean.parseBoolean(text));
                break;
            case ALERT:
                serviceBulletin.setAlert(Boolean.parseBoolean(text));
                break;
            case CLEARED:
                serviceBulletin.setCleared(Boolean.parseBoolean(text));
                break;
            // Text under an unrecognised tag is dropped.
            case INVALID:
                break;
        }
    }

    /**
     * Returns the root object built so far, or null if no root tag has been seen.
     */
    @Override
    public NreBaseResponse getResult() {
        return response;
    }

    /**
     * Runs the parent class's handling first, then links the object whose tag just closed to its
     * owner, and finally lets updateParentElement move parentElement outward. Linking at close is
     * what keeps each object, because the slot fields are replaced when the next tag of the same
     * kind opens.
     */
    @Override
    public void endElement(String namespaceURI, String completeName, String name) throws SAXException {
        super.endElement(namespaceURI, completeName, name);
        // A timetable closing while parentElement is LEG belongs to the leg, and one directly
        // under a journey belongs to the journey. Wrapper tags like timetable, scheduled and
        // realtime do not change parentElement, so it still shows the enclosing leg or journey.
        // Under any other parent, the timetable is left unattached.
        if (Element.SCHEDULED.getName().equals(completeName)) {
            if (Element.LEG == parentElement) {
                leg.setScheduledTimetable(timetable);
            } else if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
                journey.setScheduledTimetable(timetable);
            }
        } else if (Element.REAL_TIME.getName().equals(completeName)) {
            if (Element.LEG == parentElement) {
                leg.setRealTimeTimetable(timetable);
            } else if (Element.OUTWARD_JOURNEY == parentElement || Element.INWARD_JOURNEY == parentElement) {
                journey.setRealTimeTimetable(timetable);
            }
        } else if (Element.OPERATOR.getName().equals(completeName)) {
            // The closed operator, leg or fare is attached to the leg or journey that is open at
            // the moment.
            leg.setOperatorDetails(operatorDetails);
        } else if (Element.LEG.getName().equals(completeName)) {
            journey.addLeg(leg);
        } else if (Element.FARE.getName().equals(completeName)) {
            journey.addFare(fare);
        } else if (Element.INDIVIDUAL_FARE.getName().equals(completeName)) {
            // The individual fare is attached to the current fare. Its prices and passenger counts
            // were written into it earlier by the adult and child text.
            fare.setIndividualFare(individualFare);
        } else if (Element.INVALID_FARE_COMPONENT.getName().equals(completeName)) {
            // Text capture for fare data resumes after this point.
            inInvalidFareComponent = false;
        } else if (Element.OUTWARD_JOURNEY.getName().equals(completeName)) {
            // Each journey gets the response's generated time when it closes. realTimeResponse is
            // created only by a RealtimeJourneyPlanResponse root, so journeys are expected only
            // under that root.
            journey.setGeneratedTime(realTimeResponse.getGeneratedTime());
            realTimeResponse.addOutwardJourney(journey);
        } else if (Element.INWARD_JOURNEY.getName().equals(completeName)) {
            journey.setGeneratedTime(realTimeResponse.getGeneratedTime());
            realTimeResponse.addInwardJourney(journey);
        } else if (Element.NRS_STATUS.getName().equals(completeName)) {
            realTimeResponse.setNrsStatus(nrsStatus);
        } else if (Element.SERVICE_BULLETINS.getName().equals(completeName)) {
            // Each serviceBulletins element is one bulletin, added to the current journey.
            journey.addServiceBulletin(serviceBulletin);
        } else if (Element.BOARD.getName().equals(completeName)) {
            // board and alight share the legStation slot, and the closing tag decides which role
            // the station takes on the leg.
            leg.setBoard(legStation);
        } else if (Element.ALIGHT.getName().equals(completeName)) {
            leg.setAlight(legStation);
        }
        // Runs after the linking above, because the links rely on the parentElement that applied
        // while the element was open; this call only prepares parentElement for the text that
        // follows.
        updateParentElement();
    }

    /**
     * Moves parentElement back outward after a closing tag. It switches on currentElement, which
     * names the last opened tag rather than the one closing. For example, after
     * <operator><code>X</code><name>Y</name>, closing name leaves currentElement at NAME and sets
     * parentElement to LEG, so later leg text reaches the leg rather than the operator.
     */
    public final void updateParentElement() {
        // currentElement is null before the first start tag.
        if (currentElement == null) {
            return;
        }
        switch (currentElement) {
            case NAME:
                parentElement = Element.LEG;
                break;
            case OUTWARD_JOURNEY:
            case INWARD_JOURNEY:
            case NRS_STATUS:
                // Journey and status levels return to the response root.
                parentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
                break;
            case LEG:
                // A leg or fare closes back into whichever journey kind opened last, as recorded
                // in outerJourneyElement.
                parentElement = outerJourneyElement;
                break;
            case OPERATOR:
                parentElement = Element.LEG;
                break;
            case FARE:
                parentElement = outerJourneyElement;
                break;
            default:
                break;
        }
    }

    /**
     * Sets parentElement, not currentElement: each container tag just opened becomes the parent
     * for the text tags inside it. Leaf tags such as id or adult, and wrappers such as board,
     * scheduled or individualFare, match no case and leave parentElement as it was. That is what
     * routes their text by the enclosing container; for example, a scheduled timetable inside a
     * leg still sees LEG.
     */
    public final void updateCurrentElement() {
        if (currentElement == null) {
            return;
        }
        switch (currentElement) {
            case LEG:
                parentElement = Element.LEG;
                break;
            case OPERATOR:
                parentElement = Element.OPERATOR;
                break;
            case FARE:
                parentElement = Element.FARE;
                break;
            case UNDISCOUNTED_PRICES:
                parentElement = Element.UNDISCOUNTED_PRICES;
                break;
            case PRICES:
                parentElement = Element.PRICES;
                break;
            case ACCOMPANIED_PRICES:
                parentElement = Element.ACCOMPANIED_PRICES;
                break;
            case PASSENGERS:
                parentElement = Element.PASSENGERS;
                break;
            case ACCOMPANIED_PASSENGERS:
                parentElement = Element.ACCOMPANIED_PASSENGERS;
                break;
            case NRS_STATUS:
                parentElement = Element.NRS_STATUS;
                break;
            case SERVICE_BULLETINS:
                parentElement = Element.SERVICE_BULLETINS;
                break;
            case OUTWARD_JOURNEY:
                // A journey also records its kind, so that updateParentElement can return to it
                // after a leg or fare.
                parentElement = Element.OUTWARD_JOURNEY;
                outerJourneyElement = Element.OUTWARD_JOURNEY;
                break;
            case INWARD_JOURNEY:
                parentElement = Element.INWARD_JOURNEY;
                outerJourneyElement = Element.INWARD_JOURNEY;
                break;
        }
    }

    /**
     * Runs the parent class's handling, then maps the tag's qualified name to an Element by exact,
     * case-sensitive comparison, creating a fresh model object for tags that begin a record.
     * updateCurrentElement runs last so that it sees the new currentElement.
     */
    @Override
    public void startElement(String namespaceURI, String completeName, String name, Attributes attrs) throws SAXException {
        super.startElement(namespaceURI, completeName, name, attrs);
        if (Element.GENERATED_TIME.getName().equals(completeName)) {
            currentElement = Element.GENERATED_TIME;
        } else if (Element.OUTWARD_JOURNEY.getName().equals(completeName)) {
            currentElement = Element.OUTWARD_JOURNEY;
            // Outward and inward journeys share the journey slot; the closing tag decides which
            // list of the response the journey joins.
            journey = new Journey();
        } else if (Element.INWARD_JOURNEY.getName().equals(completeName)) {
            currentElement = Element.INWARD_JOURNEY;
            journey = new Journey();
        } else if (Element.LEG.getName().equals(completeName)) {
            currentElement = Element.LEG;
            leg = new Leg();
        } else if (Element.FARE.getName().equals(completeName)) {
            currentElement = Element.FARE;
            fare = new Fare();
        } else if (Element.ID.getName().equals(completeName)) {
            currentElement = Element.ID;
        } else if (Element.ORIGIN.getName().equals(completeName)) {
            currentElement = Element.ORIGIN;
        } else if (Element.DESTINATION.getName().equals(completeName)) {
            currentElement = Element.DESTINATION;
        } else if (Element.REAL_TIME_CLASSIFICATION.getName().equals(completeName)) {
            currentElement = Element.REAL_TIME_CLASSIFICATION;
        } else if (Element.TIMETALBE.getName().equals(completeName)) {
            // The timetable wrapper creates nothing; scheduled and realtime each start their own
            // Timetable.
            currentElement = Element.TIMETALBE;
        } else if (Element.SCHEDULED.getName().equals(completeName)) {
            currentElement = Element.SCHEDULED;
            timetable = new Timetable();
        } else if (Element.DEPARTURE.getName().equals(completeName)) {
            currentElement = Element.DEPARTURE;
        } else if (Element.ARRIVAL.getName().equals(completeName)) {
            currentElement = Element.ARRIVAL;
        } else if (Element.REAL_TIME.getName().equals(completeName)) {
            currentElement = Element.REAL_TIME;
            timetable = new Timetable();
        } else if (Element.BOARD.getName().equals(completeName)) {
            currentElement = Element.BOARD;
            // board and alight each start a new station, so a leg's boarding station is not
            // overwritten by its alighting one.
            legStation = new LegStation();
        } else if (Element.ALIGHT.getName().equals(completeName)) {
            currentElement = Element.ALIGHT;
            legStation = new LegStation();
        } else if (Element.CRS_CODE.getName().equals(completeName)) {
            currentElement = Element.CRS_CODE;
        } else if (Element.STATION_TYPE.getName().equals(completeName)) {
            currentElement = Element.STATION_TYPE;
        } else if (Element.ORIGINS.getName().equals(completeName)) {
            currentElement = Element.ORIGINS;
        } else if (Element.DESTINATIONS.getName().equals(completeName)) {
            currentElement = Element.DESTINATIONS;
        } else if (Element.ORIGIN_PLATFORM.getName().equals(completeName)) {
            currentElement = Element.ORIGIN_PLATFORM;
        } else if (Element.DESTINATION_PLATFORM.getName().equals(completeName)) {
            currentElement = Element.DESTINATION_PLATFORM;
        } else if (Element.MODE.getName().equals(completeName)) {
            currentElement = Element.MODE;
        } else if (Element.OPERATOR.getName().equals(completeName)) {
            currentElement = Element.OPERATOR;
            operatorDetails = new OperatorDetails();
        } else if (Element.CODE.getName().equals(completeName)) {
            currentElement = Element.CODE;
        } else if (Element.NAME.getName().equals(completeName)) {
            currentElement = Element.NAME;
        } else if (Element.UNDERGROUND_TRAVEL_INFORMATION.getName().equals(completeName)) {
            currentElement = Element.UNDERGROUND_TRAVEL_INFORMATION;
        } else if (Element.MESSAGE.getName().equals(completeName)) {
            currentElement = Element.MESSAGE;
        } else if (Element.TOTAL_PRICE.getName().equals(completeName)) {
            currentElement = Element.TOTAL_PRICE;
        } else if (Element.TYPE_CODE.getName().equals(completeName)) {
            currentElement = Element.TYPE_CODE;
        } else if (Element.FARE_CLASS.getName().equals(completeName)) {
            currentElement = Element.FARE_CLASS;
        } else if (Element.FARE_CATEGORY.getName().equals(completeName)) {
            currentElement = Element.FARE_CATEGORY;
        } else if (Element.ROUTE_CODE.getName().equals(completeName)) {
            currentElement = Element.ROUTE_CODE;
        } else if (Element.START_LEG_ID.getName().equals(completeName)) {
            currentElement = Element.START_LEG_ID;
        } else if (Element.END_LEG_ID.getName().equals(completeName)) {
            currentElement = Element.END_LEG_ID;
        } else if (Element.DIRECTION.getName().equals(completeName)) {
            currentElement = Element.DIRECTION;
        } else if (Element.UNDISCOUNTED_PRICES.getName().equals(completeName)) {
            currentElement = Element.UNDISCOUNTED_PRICES;
        } else if (Element.ADULT.getName().equals(completeName)) {
            currentElement = Element.ADULT;
        } else if (Element.CHILD.getName().equals(completeName)) {
            currentElement = Element.CHILD;
        } else if (Element.INDIVIDUAL_FARE.getName().equals(completeName)) {
            currentElement = Element.INDIVIDUAL_FARE;
            individualFare = new IndividualFare();
        } else if (Element.INVALID_FARE_COMPONENT.getName().equals(completeName)) {
            currentElement = Element.INVALID_FARE_COMPONENT;
            // Sets the flag that makes handleText ignore everything until this block closes.
            inInvalidFareComponent = true;
        } else if (Element.PRICES.getName().equals(completeName)) {
            currentElement = Element.PRICES;
        } else if (Element.ACCOMPANIED_PRICES.getName().equals(completeName)) {
            currentElement = Element.ACCOMPANIED_PRICES;
        } else if (Element.PASSENGERS.getName().equals(completeName)) {
            currentElement = Element.PASSENGERS;
        } else if (Element.ACCOMPANIED_PASSENGERS.getName().equals(completeName)) {
            currentElement = Element.ACCOMPANIED_PASSENGERS;
        } else if (Element.DESCRIPTION.getName().equals(completeName)) {
            currentElement = Element.DESCRIPTION;
        } else if (Element.NRS_STATUS.getName().equals(completeName)) {
            currentElement = Element.NRS_STATUS;
            nrsStatus = new NrsStatus();
        } else if (Element.RESPONSE.getName().equals(completeName)) {
            currentElement = Element.RESPONSE;
        } else if (Element.RESPONSE_DETAILS.getName().equals(completeName)) {
            currentElement = Element.RESPONSE_DETAILS;
        } else if (Element.REAL_TIME_JOURNEY_PLAN_RESPONSE.getName().equals(completeName)) {
            currentElement = Element.REAL_TIME_JOURNEY_PLAN_RESPONSE;
            // The root tag decides the result type, and response refers to the same object so
            // getResult returns it whichever root arrives.
            realTimeResponse = new RealTimeJourneyPlanResponse();
            response = realTimeResponse;
        } else if (Element.REAL_TIME_JOURNEY_PLAN_FAULT.getName().equals(completeName)) {
            currentElement = Element.REAL_TIME_JOURNEY_PLAN_FAULT;
            faultResponse = new RealTimeJourneyPlanFault();
            response = faultResponse;
        } else if (Element.SERVICE_BULLETINS.getName().equals(completeName)) {
            currentElement = Element.SERVICE_BULLETINS;
            serviceBulletin = new ServiceBulletin();
        } else if (Element.TITLE.getName().equals(completeName)) {
            currentElement = Element.TITLE;
        } else if (Element.URL.getName().equals(completeName)) {
            currentElement = Element.URL;
        } else if (Element.DISRUPTION.getName().equals(completeName)) {
            currentElement = Element.DISRUPTION;
        } else if (Element.ALERT.getName().equals(completeName)) {
            currentElement = Element.ALERT;
        } else if (Element.CLEARED.getName().equals(completeName)) {
            currentElement = Element.CLEARED;
        } else {
            // Any tag not listed above becomes INVALID, and its text is not captured.
            currentElement = Element.INVALID;
        }
        updateCurrentElement();
    }

    /**
     * Maps each recognised XML tag name to a state of the handler; getName supplies the exact
     * string that startElement and endElement compare against. INVALID is assigned only by
     * startElement's final fallback and is not matched by name.
     */
    public enum Element {
        REAL_TIME_JOURNEY_PLAN_RESPONSE("RealtimeJourneyPlanResponse"),
        REAL_TIME_JOURNEY_PLAN_FAULT("RealtimeJourneyPlanFault"),
        RESPONSE("response"),
        RESPONSE_DETAILS("responseDetails"),

        GENERATED_TIME("generatedTime"),

        OUTWARD_JOURNEY("outwardJourney"),
        INWARD_JOURNEY("inwardJourney"),

        JOURNEY("logical_name"),
        ID("id"),
        ORIGIN("origin"),
        DESTINATION("destination"),
        REAL_TIME_CLASSIFICATION("realtimeClassification"),
        TIMETALBE("timetable"),
        SCHEDULED("scheduled"),
        DEPARTURE("departure"),
        ARRIVAL("arrival"),
        REAL_TIME("realtime"),
        LEG("leg"),
        BOARD("board"),
        ALIGHT("alight"),
        CRS_CODE("crsCode"),
        STATION_TYPE("stationType"),
        ORIGINS("origins"),
        DESTINATIONS("destinations"),
        ORIGIN_PLATFORM("originPlatform"),
        DESTINATION_PLATFORM("destinationPlatform"),
        MODE("mode"),
        OPERATOR("operator"),
        CODE("code"),
        NAME("name"),
        UNDERGROUND_TRAVEL_INFORMATION("undergroundTravelInformation"),
        FARE("fare"),
        MESSAGE("message"),
        DESCRIPTION("description"),
        TOTAL_PRICE("totalPrice"),
        TYPE_CODE("typeCode"),
        FARE_CLASS("fareClass"),
        FARE_CATEGORY("fareCategory"),
        ROUTE_CODE("routeCode"),
        START_LEG_ID("startLegId"),
        END_LEG_ID("endLegId"),
        DIRECTION("direction"),
        UNDISCOUNTED_PRICES("undiscountedPrices"),
        ADULT("adult"),
        CHILD("child"),
        INDIVIDUAL_FARE("individualFare"),
        INVALID_FARE_COMPONENT("invalidFareComponent"),
        PRICES("prices"),
        ACCOMPANIED_PRICES("accompaniedPrices"),
        PASSENGERS("passengers"),
        ACCOMPANIED_PASSENGERS("accompaniedPassengers"),
        NRS_STATUS("nrsStatus"),
        SERVICE_BULLETINS("serviceBulletins"),
        TITLE("title"),
        URL("url"),
        DISRUPTION("disruption"),
        ALERT("alert"),
        CLEARED("cleared"),

        INVALID("");

        /**
         * Tag text as it appears in the XML; also returned by getName.
         */
        public final String name;

        Element(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}

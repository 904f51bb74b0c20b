/*
 * Builds a GET request for one station's details, whose address is the configured station details
 * address with the crs code appended, and turns the XML reply into a Station. parseResponse parses
 * the whole reply into a DOM, then reads each part through child and text, which only look at
 * direct children. Missing parts are skipped rather than failing, so a reply without Address,
 * Facilities or ImpairedAccess gives a Station without them. readImpairedAccess and its helpers
 * available and note read the accessibility block with the same lookups.
 */
package com.fentarix.rail.android.io.request;

import com.fentarix.rail.android.io.model.nre.Address;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.io.model.nre.ImpairedAccess;
import com.fentarix.rail.android.io.model.nre.Station;
import com.fentarix.rail.android.util.PropertyManagerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Fetches the details of one station (name, position, address, facilities and accessibility)
 * as XML from the station details address followed by the station's crs code.
 * <p>
 * The document is a Station element with Name, Longitude, Latitude, an Address of Line elements
 * and a PostCode, a Facilities element whose children are named by each facility's server format
 * and hold true or false, and an ImpairedAccess element with a HelplineContact, a
 * NearestStationsWithMoreFacilities and a StepFreeAccess note, and one child per other feature
 * holding an Available flag and a Note.
 */
public class StationRequest extends BaseRequest<Station> {

    public static final Map<String, String> HEADERS = Collections.singletonMap("Accept", "text/xml");

    /**
     * Fixed at construction; it both ends the url and is copied into the Station, as the fields
     * parsed from the reply do not include it.
     */
    public final String crs;

    public StationRequest(String crs) {
        super(Station.class);
        this.crs = crs;
    }

    @Override
    public String getUrl() {
        // Plain concatenation with no separator or encoding, so the configured address must end
        // where the code goes: an address ending in "/" and crs "ABC" give ".../ABC".
        return PropertyManagerFactory.getInstance().getStationDetailsUrl() + crs;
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
    public Station parseResponse(InputStream stream) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // never resolve external entities
        factory.setExpandEntityReferences(false);
        // setFeature throws ParserConfigurationException if the parser does not support a feature,
        // and parseResponse passes it up rather than parsing without it.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = factory.newDocumentBuilder().parse(stream);
        Element root = document.getDocumentElement();

        Station station = new Station();
        station.setCrsCode(crs);
        station.setName(text(root, "Name"));
        String longitude = text(root, "Longitude");
        String latitude = text(root, "Latitude");
        // Position is set only when both coordinates are present; one alone is dropped.
        // parseDouble throws NumberFormatException on text that is not a number, such as an empty
        // element, and that fails the whole parse.
        if (longitude != null && latitude != null) {
            station.setLongitude(Double.parseDouble(longitude));
            station.setLatitude(Double.parseDouble(latitude));
        }

        Element addressElement = child(root, "Address");
        if (addressElement != null) {
            Address address = new Address();
            // Unlike child, getElementsByTagName searches every descendant in document order, so
            // Line elements nested at any depth under Address are taken in the order they appear.
            NodeList lines = addressElement.getElementsByTagName("Line");
            for (int i = 0; i < lines.getLength(); i++) {
                address.addLine(lines.item(i).getTextContent().trim());
            }
            address.setPostCode(text(addressElement, "PostCode"));
            station.setAddress(address);
        }

        Element facilities = child(root, "Facilities");
        if (facilities != null) {
            // Only facilities the enum knows are looked up, by their server format; other children
            // of Facilities are ignored and absent ones add no entry.
            for (Facility facility : Facility.values()) {
                String available = text(facilities, facility.getServerFormat());
                if (available != null) {
                    // Boolean.valueOf gives true only for "true", ignoring case; any other text,
                    // such as "yes" or "1", is stored as false rather than skipped.
                    station.addFacilityAvailability(facility, Boolean.valueOf(available));
                }
            }
        }

        Element access = child(root, "ImpairedAccess");
        if (access != null) {
            station.setImpairedAccess(readImpairedAccess(access));
        }
        return station;
    }

    /**
     * Reads the three plain notes as text, then for each other feature its Available flag and its
     * Note, both kept as text; InductionLoop has only a flag, and TicketGate's Note goes to the
     * comments note. Any missing element passes null to its setter.
     */
    public final ImpairedAccess readImpairedAccess(Element access) {
        ImpairedAccess impairedAccess = new ImpairedAccess();
        impairedAccess.setHelplineContact(text(access, "HelplineContact"));
        impairedAccess.setNearestStationsWithMoreFacilitiesNote(text(access, "NearestStationsWithMoreFacilities"));
        impairedAccess.setStepFreeAccessNote(text(access, "StepFreeAccess"));
        impairedAccess.setInductionLoop(available(access, "InductionLoop"));
        impairedAccess.setTicketGate(available(access, "TicketGate"));
        impairedAccess.setTicketGateCommentsNote(note(access, "TicketGate"));
        impairedAccess.setCustomerHelpPointsAvailable(available(access, "CustomerHelpPoints"));
        impairedAccess.setCustomerHelpPointsNote(note(access, "CustomerHelpPoints"));
        impairedAccess.setStaffHelpAvailableAvailable(available(access, "StaffHelpAvailable"));
        impairedAccess.setStaffHelpAvailableNote(note(access, "StaffHelpAvailable"));
        impairedAccess.setAccessibleTicketMachinesAvailable(available(access, "AccessibleTicketMachines"));
        impairedAccess.setAccessibleTicketMachinesNote(note(access, "AccessibleTicketMachines"));
        impairedAccess.setAccessibleBookingOfficeCounterAvailable(available(access, "AccessibleBookingOfficeCounter"));
        impairedAccess.setAccessibleBookingOfficeCounterNote(note(access, "AccessibleBookingOfficeCounter"));
        impairedAccess.setRampForTrainAccessAvailable(available(access, "RampForTrainAccess"));
        impairedAccess.setRampForTrainAccessNote(note(access, "RampForTrainAccess"));
        impairedAccess.setNationalKeyToiletsAvailable(available(access, "NationalKeyToilets"));
        impairedAccess.setNationalKeyToiletsNote(note(access, "NationalKeyToilets"));
        impairedAccess.setImpairedMobilitySetDownAvailable(available(access, "ImpairedMobilitySetDown"));
        impairedAccess.setImpairedMobilitySetDownNote(note(access, "ImpairedMobilitySetDown"));
        impairedAccess.setWheelchairsAvailableAvailable(available(access, "WheelchairsAvailable"));
        impairedAccess.setWheelchairsAvailableNote(note(access, "WheelchairsAvailable"));
        impairedAccess.setAccessibleTaxisAvailable(available(access, "AccessibleTaxis"));
        impairedAccess.setAccessibleTaxisNote(note(access, "AccessibleTaxis"));
        impairedAccess.setAccessiblePublicTelephonesAvailable(available(access, "AccessiblePublicTelephones"));
        impairedAccess.setAccessiblePublicTelephonesNote(note(access, "AccessiblePublicTelephones"));
        return impairedAccess;
    }

    /**
     * Null when either the feature element or its Available child is missing.
     */
    public final String available(Element parent, String name) {
        Element feature = child(parent, name);
        return feature == null ? null : text(feature, "Available");
    }

    public final String note(Element parent, String name) {
        Element feature = child(parent, name);
        return feature == null ? null : text(feature, "Note");
    }

    /**
     * The first direct child element of that name, or null.
     */
    public final Element child(Element parent, String name) {
        // Walks the sibling list so only direct children match, and the instanceof check skips
        // text and comment nodes between elements. getNodeName includes any namespace prefix, so a
        // prefixed element would not match a plain name.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * The trimmed text of the named child element, or null when there is none.
     */
    public final String text(Element parent, String name) {
        Element element = child(parent, name);
        // getTextContent joins the text of every descendant, so an element with child elements
        // yields their texts run together; an empty element yields an empty string, not null.
        return element == null ? null : element.getTextContent().trim();
    }
}

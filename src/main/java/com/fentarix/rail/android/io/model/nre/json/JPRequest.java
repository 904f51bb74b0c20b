package com.fentarix.rail.android.io.model.nre.json;

import com.fentarix.rail.android.io.model.nre.Journey;
import com.fentarix.rail.android.io.model.nre.JourneySeating;
import com.fentarix.rail.android.io.model.nre.TravelMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * <pre>
 *     <li>JPRequest is used to store data for the Web call.
 *     <li>This class contains a constructor that internally deals with the data received, it also stores the created data.
 *     <li>All getter and setter methods are also present in this class.
 *     <li>this class also contains the DATEFORMAT and a list of the journeySeating(s).
 * </pre>
 */
public class JPRequest {

    /*Constant static strings.*/
    private static final String DATEFORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private List<JourneySeating> journeys;

    /**
     * Builds the request from the given journeys.
     * <p>
     *     <li> initialise and fill the list of journeySeating with the legs of type Train of the fetched journeys.
     * </p>
     * @param jrnyList list of all the journeys.
     */
    public JPRequest(List<Journey> jrnyList){
        //Fill the JP call with the relevant data from the journey list passed
        List<JourneySeating> journeySeatings = new ArrayList<>();
        // Every journey yields one seating entry, even one with no train legs, which gets an empty
        // leg list.
        for (Journey currentJourney : jrnyList) {
            JourneySeating newSeating = new JourneySeating();
            newSeating.setId(String.valueOf(currentJourney.getId()));
            List<Leg> serviceLegs = new ArrayList<>();
            for (com.fentarix.rail.android.io.model.nre.Leg currentLeg : currentJourney.getLegList()) {
                // Only train legs are sent; legs of other travel modes are dropped.
                if (currentLeg.getTravelMode() == TravelMode.TRAIN) {
                    Leg newLeg = new Leg();
                    newLeg.setId(String.valueOf(currentLeg.getId()));
                    newLeg.setStd(epochToIso8601(currentLeg.getBoardingStationDeparture()));
                    newLeg.setTo(currentLeg.getAlightingStationCrs());
                    newLeg.setSta(epochToIso8601(currentLeg.getAlightingStationArrival()));
                    // Throws if a train leg has no operator details.
                    newLeg.setToc(currentLeg.getOperatorDetails().getCode());
                    newLeg.setFrom(currentLeg.getBoardingStationCrs());
                    serviceLegs.add(newLeg);
                }
            }
            newSeating.setLegs(serviceLegs);
            journeySeatings.add(newSeating);
        }
        setJourneys(journeySeatings);
    }

    /**
     * Formats epoch milliseconds as UTC, for example 0 becomes 1970-01-01T00:00:00Z; the trailing
     * Z is a literal, so the zone must stay UTC.
     */
    public String epochToIso8601(long epoc) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(epoc));
    }

    public List<JourneySeating> getJourneys() {
        return journeys;
    }

    public void setJourneys(List<JourneySeating> journeys) {
        this.journeys = journeys;
    }
}

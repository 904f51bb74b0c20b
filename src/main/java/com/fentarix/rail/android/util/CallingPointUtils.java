/*
 * Builds real-time calling point lists for a journey leg or a station-to-station journey and wraps
 * them in a one-leg response. Known stations are created through RealTimeCallingPointBuilder and
 * separated by placeholder points flagged as missing information, so each list alternates station
 * and placeholder and starts and ends with a station. The builder treats a zero time as unset,
 * which decides whether a timetable gets a departure or an arrival.
 */
package com.fentarix.rail.android.util;

import com.fentarix.rail.android.io.model.nre.Leg;
import com.fentarix.rail.android.io.model.nre.LegDetail;
import com.fentarix.rail.android.io.model.nre.NreLegDetail;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPoint;
import com.fentarix.rail.android.io.model.nre.RealTimeCallingPointsResponse;
import com.fentarix.rail.android.io.model.nre.StationJourneyDetail;
import com.fentarix.rail.android.io.model.nre.Timetable;
import com.fentarix.rail.android.io.model.nre.UpdatedTime;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience utils which
 * build calling point information.
 */
public class CallingPointUtils {

    /**
     * The alighting arrival goes through createBuilder's departure argument, so a nonzero time
     * ends up in the scheduled timetable's departure field; for NreLegDetail legs the real-time
     * arrival is likewise stored as the updated departure.
     */
    public static RealTimeCallingPoint buildAlightingCallingPoint(LegDetail leg) {
        RealTimeCallingPointBuilder builder =
                createBuilder(leg.getAlightingStationCrs(), leg.getAlightingStationArrival());

        if (leg instanceof NreLegDetail) {
            builder.setPlatform(((NreLegDetail) leg).getAlightingStationPlatform());
            // Without a real-time timetable the point keeps only its scheduled time and platform.
            if (((NreLegDetail) leg).getRealTimeTimetable() != null) {
                builder.setUpdatedDeparture(((NreLegDetail) leg).getRealTimeTimetable().getArrival());
            }
        }

        return builder.build();
    }

    public static RealTimeCallingPoint buildBoardingCallingPoint(LegDetail leg) {
        RealTimeCallingPointBuilder builder =
                createBuilder(leg.getBoardingStationCrs(), leg.getBoardingStationDeparture());

        if (leg instanceof NreLegDetail) {
            builder.setPlatform(((NreLegDetail) leg).getBoardingStationPlatform());
            if (((NreLegDetail) leg).getRealTimeTimetable() != null) {
                builder.setUpdatedDeparture(((NreLegDetail) leg).getRealTimeTimetable().getDeparture());
            }
        }

        return builder.build();
    }

    /**
     * An updatedDeparture of 0 adds no updated time, which is how the origin and destination
     * points in buildLegCallingPoints are made.
     */
    public static RealTimeCallingPoint buildCallingPoint(
            String station, long scheduledDeparture, long updatedDeparture
    ) {
        return createBuilder(station, scheduledDeparture)
                .setUpdatedDeparture(updatedDeparture)
                .build();
    }

    public static RealTimeCallingPointBuilder createBuilder(
            String station, long scheduledDeparture
    ) {
        return new RealTimeCallingPointBuilder()
                .setStation(station)
                .setScheduledDeparture(scheduledDeparture);
    }

    public static RealTimeCallingPointsResponse buildCallingPointsResponse(LegDetail leg) {
        List<RealTimeCallingPoint> callingPoints = buildLegCallingPoints(leg);
        return wrapInResponse(callingPoints);
    }

    public static RealTimeCallingPointsResponse buildStationJourneyResponse(StationJourneyDetail journey) {
        List<RealTimeCallingPoint> callingPoints = buildStationJourneyCallingPoints(journey);
        return wrapInResponse(callingPoints);
    }

    public static List<RealTimeCallingPoint> buildLegCallingPoints(LegDetail leg) {
        String originStationCrs = leg.getJourneyOriginStationCrs();
        String destinationStationCrs = leg.getJourneyDestinationStationCrs();
        // Boarding and alighting CRS codes must be non-null, since equals is called on them; the
        // journey CRS codes may be null and simply fail to match.
        boolean boardingStationIsOrigin =
                leg.getBoardingStationCrs().equals(originStationCrs);
        // The journey origin's time is only known when the passenger boards there; otherwise it is
        // 0 and the point gets an arrival of 0 instead of a departure. The destination time
        // follows the same rule.
        long originDeparture = boardingStationIsOrigin ? leg.getBoardingStationDeparture() : 0;
        boolean alightingStationIsDestination =
                leg.getAlightingStationCrs().equals(destinationStationCrs);
        long destinationArrival = alightingStationIsDestination ? leg.getAlightingStationArrival() : 0;

        // Example: origin A, board at B, alight at C, destination D gives seven points A, gap, B,
        // gap, C, gap, D with A and D untimed; boarding at A and alighting at D gives three points
        // A, gap, D, with A timed by the boarding departure and D by the alighting arrival.
        List<RealTimeCallingPoint> callingPoints = new ArrayList<>();

        // Add origin station of journey
        callingPoints.add(buildCallingPoint(
                leg.getJourneyOriginStationCrs(),
                originDeparture,
                0
        ));

        // Add missing info point
        callingPoints.add(buildMissingInfoPoint());

        // If boarding station is not origin, add boarding station
        if (!leg.getJourneyOriginStationCrs().equals(leg.getBoardingStationCrs())) {
            // The boarding point carries the platform and any real-time departure from the leg.
            callingPoints.add(buildBoardingCallingPoint(leg));

            // Add missing info point
            callingPoints.add(buildMissingInfoPoint());
        }

        // If alighting station is not destination, add alighting station
        if (!leg.getAlightingStationCrs().equals(leg.getJourneyDestinationStationCrs())) {
            callingPoints.add(buildAlightingCallingPoint(leg));

            // Add missing info point
            callingPoints.add(buildMissingInfoPoint());
        }

        // Add destination station
        callingPoints.add(buildCallingPoint(
                leg.getJourneyDestinationStationCrs(),
                destinationArrival,
                0
        ));

        return callingPoints;
    }

    public static List<RealTimeCallingPoint> buildStationJourneyCallingPoints(StationJourneyDetail journey) {
        long boardingDeparture = journey.getTimetable().getScheduled().getDeparture();
        // The scheduled arrival is passed as the destination's departure argument, so build stores
        // it as a departure; the result is always exactly three points.
        long alightingDeparture = journey.getTimetable().getScheduled().getArrival();
        String boardingStation = journey.getOriginStation().getCrsCode();
        String alightingStation = journey.getDestinationStation().getCrsCode();

        List<RealTimeCallingPoint> callingPoints = new ArrayList<>();

        // Add origin station
        callingPoints.add(createBuilder(boardingStation, boardingDeparture).build());

        // Add missing info point
        callingPoints.add(buildMissingInfoPoint());

        // Add destination station
        callingPoints.add(createBuilder(alightingStation, alightingDeparture).build());

        return callingPoints;
    }

    /**
     * A placeholder has no station, no platform and all times 0, so its scheduled timetable holds
     * an arrival of 0 and it has no updated time.
     */
    public static RealTimeCallingPoint buildMissingInfoPoint() {
        return new RealTimeCallingPointBuilder().setMissingInformation(true).build();
    }

    public static RealTimeCallingPointsResponse wrapInResponse(List<RealTimeCallingPoint> callingPoints) {
        RealTimeCallingPointsResponse response = new RealTimeCallingPointsResponse();

        List<Leg> legs = new ArrayList<>();
        // Every point lands in a single Leg, so the response always has exactly one leg.
        Leg leg = new Leg();
        leg.setCallingPoints(callingPoints);
        legs.add(leg);

        response.setLegs(legs);
        return response;
    }

    public static class RealTimeCallingPointBuilder {
        public String station;
        /**
         * Fields are public and never reset by build, so a reused builder carries earlier values
         * into the next point.
         */
        public long scheduledDeparture;
        /**
         * No setter writes this, so it stays 0 unless assigned directly.
         */
        public long scheduledArrival;
        public long updatedDeparture;
        public long updatedArrival;
        public String platform;
        public boolean missingInformation;

        public RealTimeCallingPointBuilder setStation(String station) {
            this.station = station;
            return this;
        }

        public RealTimeCallingPointBuilder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public RealTimeCallingPointBuilder setScheduledDeparture(long scheduledDeparture) {
            this.scheduledDeparture = scheduledDeparture;
            return this;
        }

        public RealTimeCallingPointBuilder setUpdatedDeparture(long updatedDeparture) {
            this.updatedDeparture = updatedDeparture;
            return this;
        }

        public RealTimeCallingPointBuilder setMissingInformation(boolean missingInformation) {
            this.missingInformation = missingInformation;
            return this;
        }

        public RealTimeCallingPoint build() {
            RealTimeCallingPoint callingPoint = new RealTimeCallingPoint();
            // Null station and platform are skipped, leaving the calling point's own defaults.
            if (station != null) {
                callingPoint.setStation(station);
            }
            if (platform != null) {
                callingPoint.setPlatform(platform);
            }

            Timetable scheduledTimetable = new Timetable();
            // Departure wins whenever it is nonzero; otherwise the arrival branch runs, which with
            // no arrival setter normally stores 0.
            if (scheduledDeparture != 0) {
                scheduledTimetable.setDeparture(scheduledDeparture);
            } else {
                scheduledTimetable.setArrival(scheduledArrival);
            }
            callingPoint.setScheduledTimetable(scheduledTimetable);

            // Arrival fields have no setters here, so only updatedDeparture can make this true;
            // the UpdatedTime made here is attached as the point's updated departure.
            if (updatedDeparture != 0 || updatedArrival != 0) {
                UpdatedTime updatedTime = new UpdatedTime();
                if (updatedDeparture != 0) {
                    updatedTime.setTime(updatedDeparture);
                } else {
                    updatedTime.setTime(updatedArrival);
                }
                callingPoint.setUpdatedDepartureTimetable(updatedTime);
            }
            callingPoint.setHasMissingInformation(missingInformation);
            return callingPoint;
        }
    }
}

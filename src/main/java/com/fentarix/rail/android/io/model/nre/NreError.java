/*
 * Gathers error code texts as public String constants; the class has no instance fields, methods
 * or state of its own. Any comparison uses the string values, not the constant names, so each
 * value must be kept character for character, including case. JOURNEY_PLAN_ERROR and
 * OUTWARD_DATE_TIME_IN_THE_PAST hold the same text as the codes of the matching
 * NreBaseResponse.StatusCodes entries, so changing one side without the other makes them disagree.
 */
package com.fentarix.rail.android.io.model.nre;

public class NreError {
    /**
     * These static final String literals are compile-time constants that the Java compiler copies
     * into every class that uses them, so after a value changes those classes must be rebuilt as
     * well.
     */
    public static final String JOURNEY_PLAN_ERROR = "JourneyPlanError";
    public static final String JOURNEY_PLAN_TIMEOUT = "JourneyPlanTimeout";
    public static final String STATION_ARE_THE_SAME = "StationsAreTheSame";
    public static final String STATION_DOES_NOT_EXIST = "StationDoesNotExist";
    public static final String MATCHING_JOURNEY_NOT_FOUND = "MatchingJourneyNotFound";
    public static final String NO_JOURNEYS_FONUD = "NoJourneysFound";
    public static final String TOO_MANY_JOURNEYS = "TooManyJourneys";
    public static final String INCLUDE_STATION_SAME_AS_FROM = "IncludeStationSameAsFrom";
    public static final String INCLUDE_STATION_SAME_AS_TO = "IncludeStationSameAsTo";
    public static final String EXCLUDE_STATION_SAME_AS_FROM = "ExcludeStationSameAsFrom";
    public static final String EXLCUDE_STATION_SAME_AS_TO = "ExcludeStationSameAsTo";
    public static final String AVOID_STATION_SAME_AS_FROM = "AvoidStationSameAsFrom";
    public static final String AVOID_STATION_SAME_AS_TO = "AvoidStationSameAsTo";
    public static final String CALLING_POINTS_ERROR = "CallingPointsError";
    public static final String INVALID_AVOID_STATION = "InvalidAvoidStation";
    public static final String INVALID_INTERCHANGE_STATION = "InvalidInterchangeStation";
    public static final String VIA_STATION_SAME_AS_FORM = "ViaStationSameAsFrom";
    public static final String VIA_STATION_SAME_AS_TO = "ViaStationSameAsTo";
    public static final String INVALID_VIA_STATION = "InvalidViaStation";
    public static final String OUTWARD_DATE_TIME_IN_THE_PAST = "OutwardDateTimeInThePast";
    public static final String RETURN_DATE_TIME_IN_THE_PAST = "ReturnDateTimeInThePast";
    public static final String RETURN_DATE_TIME_BEFORE_OUTWARD_DATE = "ReturnDateTimeBeforeOutwardDate";
    public static final String JOURNEY_PLAN_NRS_ERROR = "JourneyPlanNrsError";
    public static final String JOURNEY_PLAN_NRS_BAD_STATUS = "JourneyPlanNrsBadStatus";
    public static final String OJP_OTHER_ERROR = "OJPOtherError";
    public static final String JOURNEY_ORIGIN_AND_DESTINATION_ARE_THE_SAME = "JourneyOriginAndDestinationAreTheSame";
    public static final String JOURNEY_DEPARTURE_BEFORE_NOW = "JourneyDepartureBeforeNow";
    public static final String OPERATION_NOT_KNOWN = "OperatorNotKnown";
    public static final String ORIGIN_OR_DESTINATION_SAME_AS_VIA = "OriginOrDestinationSameAsVia";
    public static final String INVALID_FROM_AND_TO_STATION_COMBINATION = "InvalidFromAndToStationCombination";
    public static final String ROUTE_WITHOUT_LEGS = "RouteWithoutLegs";
    public static final String JOURNEY_PLAN_BAD_SEARCH_STATUS = "JourneyPlanBadSearchStatus";
    public static final String NO_JOURNEY_OR_STATIONS_FOUND = "NoJourneysOrStationsFound";
    public static final String DUPLICATE_ROUTE = "DuplicateRoute";
}

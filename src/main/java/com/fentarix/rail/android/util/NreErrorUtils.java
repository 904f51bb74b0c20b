/*
 * Maps raw NRE error codes to display text. Known codes collapse into either a specific or a
 * generic resource message, and any other code is returned unchanged. localizeJourneyError adds
 * one case for a journey request before falling back to the general mapping.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.fentarix.rail.android.io.model.nre.RealTimeJourneyPlanRequest;
import com.thameslinkgreatnorthern.ontrack.R;

public class NreErrorUtils {

    @NonNull
    public static String localizeError(@NonNull final Context context, @NonNull final String rawError) {
        Resources res = context.getResources();
        switch (rawError) {
            case "JourneyPlanBadSearchStatus":
            case "DuplicateRoute":
            case "InvalidAvoidStation":
            case "InvalidFromAndToStationCombination":
            case "InvalidInterchangeStation":
            case "InvalidViaStation":
            case "JourneyPlanError":
            case "MatchingJourneyNotFound":
            case "NoJourneysFound":
            case "StationDoesNotExist":
            case "NoJourneysOrStationsFound":
                return res.getString(R.string.nre_specific_error_message);
            case "CallingPointsError":
            case "JourneyPlanNrsBadStatus":
            case "JourneyPlanNrsError":
            case "JourneyPlanTimeout":
            case "RouteWithoutLegs":
            case "OJPOtherError":
            case "TooManyJourneys":
                return res.getString(R.string.nre_generic_error_message);
            default:
                return rawError;
        }
    }

    @NonNull
    public static String localizeJourneyError(@NonNull final Context context, @NonNull RealTimeJourneyPlanRequest request, @NonNull final String rawError) {
        if ("JourneyPlanBadSearchStatus".equals(rawError) &&
                request.getOriginCrsCode().getCrsCode().equals(request.getDestinationCrsCode().getCrsCode())) {
            return context.getResources().getString(R.string.nre_journey_plan_bad_search_status);
        }
        return localizeError(context, rawError);
    }
}

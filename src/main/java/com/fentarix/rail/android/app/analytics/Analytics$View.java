/*
 * Records screen views on the application's shared tracker. Before recording, it maps a station
 * picker type and journey direction to one of eight screen names.
 */
package com.fentarix.rail.android.app.analytics;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.ui.fragment.stations.StationPickerId;
import com.fentarix.rail.android.ui.fragment.stations.StationsJourneyType;
import com.google.analytics.tracking.android.MapBuilder;

public final class Analytics$View {

    public static void trackStationPicker(StationPickerId pickerType, StationsJourneyType selectionType) {
        String screenName;
        switch (pickerType) {
            // A picker type not listed falls to the NEAR_YOU branch, whose fromTo declaration the
            // later cases reuse. FROM_TO picks the "Leaving" name and any other selection,
            // including null, picks "GoingTo"; e.g. SEARCH with FROM_TO gives
            // "JourneyPlannerLeavingSearch".
            default:
            case NEAR_YOU:
                boolean fromTo = (selectionType == StationsJourneyType.FROM_TO);
                screenName = (fromTo ? "JourneyPlannerLeavingNearYou" : "JourneyPlannerGoingToNearYou");
                break;
            case SEARCH:
                fromTo = (selectionType == StationsJourneyType.FROM_TO);
                screenName = (fromTo ? "JourneyPlannerLeavingSearch" : "JourneyPlannerGoingToSearch");
                break;
            case RECENT:
                fromTo = (selectionType == StationsJourneyType.FROM_TO);
                screenName = (fromTo ? "JourneyPlannerLeavingRecent" : "JourneyPlannerGoingToRecent");
                break;
            case SAVED:
                fromTo = (selectionType == StationsJourneyType.FROM_TO);
                screenName = (fromTo ? "JourneyPlannerLeavingSaved" : "JourneyPlannerGoingToSaved");
                break;
        }
        Analytics$View.trackScreenView(screenName);
    }

    public static void trackScreenView(String screenName) {
        // "&cd" is the screen-name field. It is set on the tracker itself before the app-view hit
        // is sent, so it also stays set for later hits on the same tracker.
        GAGApplication.getInstance().getTracker().set("&cd", screenName);
        GAGApplication.getInstance().getTracker().send(MapBuilder.createAppView().build());
    }
}

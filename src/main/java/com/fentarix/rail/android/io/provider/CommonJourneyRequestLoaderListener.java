/*
 * Receives the saved-journey requests built from the provider cursor, an empty list when none
 * exist.
 */
package com.fentarix.rail.android.io.provider;

import com.fentarix.rail.android.io.model.nre.CommonJourneyRequest;

import java.util.ArrayList;

public interface CommonJourneyRequestLoaderListener {
    void onJourneysLoaded(ArrayList<CommonJourneyRequest> commonJourneys);
}

/*
 * Stores a single pinned FlightQuery as JSON under one key in the same preferences file that
 * PrefsHelper uses. Setting a flight replaces any earlier one, and clearing removes the key. When
 * nothing is pinned, getPinnedFlight passes null to FlightQuery.fromJson.
 */
package com.fentarix.rail.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentarix.rail.android.io.model.flight.FlightQuery;

public class PinnedFlightPreferences {

    public final SharedPreferences prefs;

    public PinnedFlightPreferences(Context context) {
        prefs = context.getSharedPreferences("gag_shared_preferences", Context.MODE_PRIVATE);
    }

    public void clearPinnedFlight() {
        prefs.edit().remove("pinned_flight_query").apply();
    }

    public FlightQuery getPinnedFlight() {
        return FlightQuery.fromJson(prefs.getString("pinned_flight_query", null));
    }

    public void setPinnedFlight(FlightQuery flight) {
        prefs.edit().putString("pinned_flight_query", flight.toJson()).apply();
    }
}

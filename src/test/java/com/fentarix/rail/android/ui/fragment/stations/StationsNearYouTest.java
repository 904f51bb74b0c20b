/*
 * Drives the home screen through Robolectric to the station information page, seeds three stations
 * through the content resolver, then feeds in a location broadcast and reads back the rows the
 * list adapter builds for that location. The checked result is the order of the rows and the
 * distance text on each one.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.location.LocationBroadcastReceiver;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The station picker's "Near you" page lists the stations around the location the app is given,
 * nearest first, with their distance in miles.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsNearYouTest {

    @After
    public void forgetTheApp() {
        // Runs after every test, including failed ones, because JUnit calls @After methods
        // whatever the test outcome.
        FreshApp.reset();
    }

    /**
     * Inserts one row through the activity's content resolver. Every seeded station has
     * is_national_rail set to 1, and its coordinates are given in decimal degrees.
     */
    private static void addStation(HomeActivity activity, String crs, String name, double latitude, double longitude) {
        ContentValues values = new ContentValues();
        values.put("crs", crs);
        values.put("name", name);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("is_national_rail", 1);
        activity.getContentResolver().insert(JourneyContract.Stations.stationsUri, values);
    }

    @Test
    public void nearYouListsTheStationsNearestFirstWithTheirDistances() throws Exception {
        // The service is bound before setup() so that the activity starts with it already bound.
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        addStation(activity, "HLN", "Harlington", 51.9622, -0.4957);
        addStation(activity, "LUT", "Luton", 51.8823, -0.4141);
        addStation(activity, "LTN", "Luton Airport Parkway", 51.8724, -0.3959);
        View root = activity.getWindow().getDecorView();
        find(root, "Customer service").performClick();
        // Clicks post their navigation to the main looper. Idling the looper runs that pending
        // work, so the next menu entry exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        find(root, "Station information").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fused location provider reports the user standing at Luton Airport Parkway.
        Location here = new Location("fused");
        here.setLatitude(51.8724);
        here.setLongitude(-0.3959);
        // The receiver is called directly with the location under the extra key the fused provider
        // uses, rather than waiting for a real location update.
        new LocationBroadcastReceiver().onReceive(activity,
                new Intent().putExtra("com.google.android.location.LOCATION", here));
        // The rows appear asynchronously, so the test polls until a station name is on screen.
        await(() -> find(root, "Harlington") != null);

        View parent = find(root, "Harlington");
        // Walks up from the found text view through its parents until it reaches the list that
        // holds the rows.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built straight from the adapter rather than read off the screen, so rows
            // scrolled out of view are still counted.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.station_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.station_distance)).getText());
        }
        // The location equals the third station's coordinates, so that station comes first at
        // 0.00. The others follow by growing distance, shown to two decimals.
        assertEquals(Arrays.asList("Luton Airport Parkway 0.00", "Luton 1.04", "Harlington 7.53"), rows);
    }
}

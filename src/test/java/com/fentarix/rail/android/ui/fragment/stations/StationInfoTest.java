package com.fentarix.rail.android.ui.fragment.stations;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.results.UndergroundStationsDialogFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Customer service's "Station information" opens the station picker; a saved station's info
 * screen shows the details the station server gives for it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationInfoTest {

    private HttpServer server;
    private int status = 200;
    private HomeActivity activity;
    private View root;

    @Before
    public void startStationServer() throws IOException {
        // Port 0 lets the system pick a free port. The chosen port is read back into
        // station_details_url below, so the test never relies on a fixed port being free.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The app requests station_details_url with the CRS appended, so everything after
            // "/stations/" is the code it asked for. Echoing it into the first address line lets a
            // test prove which station was requested.
            String crs = exchange.getRequestURI().getPath().substring("/stations/".length());
            // status is read on every request, so a test sets it before the screen is opened.
            byte[] answer = (status != 200 ? "Service unavailable"
                    : "<Station><Name>Luton Airport Parkway</Name><Longitude>-0.4</Longitude><Latitude>51.9</Latitude>"
                    + "<Address><Line>Parkway " + crs + "</Line><Line>Luton</Line><PostCode>LU2 9XX</PostCode></Address>"
                    + "<Facilities><Toilets>true</Toilets><WI_FI>false</WI_FI></Facilities></Station>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, answer.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        PropertyManagerFactory.getInstance().properties.setProperty("station_details_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stations/");
    }

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /** Opens the info screen of a saved station, without facilities, from the customer service menu. */
    private void openSavedStationInfo() throws Exception {
        FreshApp.bindRequestService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ContentValues values = new ContentValues();
        values.put("crs", "LTN");
        values.put("name", "Luton Airport Parkway");
        // The saved_timestamp makes this a saved station. No coordinates or facilities are stored
        // with it, so anything more can only come from the server.
        values.put("saved_timestamp", System.currentTimeMillis());
        values.put("is_national_rail", 1);
        activity.getContentResolver().insert(JourneyContract.Stations.stationsUri, values);
        root = activity.getWindow().getDecorView();
        find(root, "Customer service").performClick();
        // Idling runs the pending main-looper work of the menu click, so "Station information" can
        // be found.
        shadowOf(Looper.getMainLooper()).idle();
        find(root, "Station information").performClick();
        await(() -> find(root, "Luton Airport Parkway") != null);
        View row = find(root, "Luton Airport Parkway");
        View parent = row;
        // find returns the text inside the row, so climb to the ListView to get the row's position
        // and id. If the text has no ListView ancestor, the cast fails at the window root.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void aStationsInfoShowsItsAddressAndFacilities() throws Exception {
        openSavedStationInfo();
        // "Parkway LTN" exists only in the server's answer, so it proves the details were fetched
        // for the saved station's CRS.
        await(() -> find(root, "Parkway LTN") != null);
        assertTrue(root.findViewById(R.id.station_info_facility_toilets).isEnabled());
        assertFalse(root.findViewById(R.id.station_info_facility_wifi).isEnabled());
    }

    @Test
    public void aStationTheServerCannotDetailIsLeftForTheUndergroundNotice() throws Exception {
        // This has to be set before opening, because the details are requested while the station
        // is being opened.
        status = 500;
        openSavedStationInfo();
        // The saved row holds no details, so nothing can be shown once the server has failed.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(UndergroundStationsDialogFragment.TAG) != null);
        assertFalse(activity.getCurrentFragment() instanceof StationInfoParentFragment);
    }
}

/*
 * Robolectric tests that drive HomeActivity through clicks, list-row taps and raw touch events,
 * then wait for screen or database state. Before each test a local HttpServer starts on a free
 * port, and the station_details_url property is pointed at it. The shared status field picks
 * whether that server sends station XML or a failure. Each test first seeds saved stations through
 * the content resolver, since the helpers that navigate need the activity this creates. After each
 * test the server is stopped and FreshApp is reset.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.await;
import static com.fentarix.rail.android.ui.fragment.flights.FlightsTest.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.dashboard.SavedStationsWidgetFragment;
import com.fentarix.rail.android.ui.fragment.results.UndergroundStationsDialogFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.thameslinkgreatnorthern.ontrack.R;
import com.sun.net.httpserver.HttpServer;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Customer service's "Station information" opens the station picker; a saved station's info
 * screen shows the details the station server gives for it. The saved stations card's settings
 * open the edit screen of a saved station.
 */
@RunWith(RobolectricTestRunner.class)
public class StationInfoTest {

    private HttpServer server;
    /**
     * The handler reads this on every request, so a test must set it before navigating. With 200
     * the reply is station XML; any other value is sent as the HTTP status with a plain-text body.
     */
    private int status = 200;
    private HomeActivity activity;
    private View root;

    @Before
    public void startStationServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL property is built. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The CRS code is whatever follows the "/stations/" prefix. For example, /stations/LTN
            // gives "LTN", which is echoed as the address line "Parkway LTN". This lets a test
            // confirm which code reached the server.
            String crs = exchange.getRequestURI().getPath().substring("/stations/".length());
            byte[] answer = (status != 200 ? "Service unavailable"
                    : "<Station><Name>Luton Airport Parkway</Name><Longitude>-0.4</Longitude><Latitude>51.9</Latitude>"
                    + "<Address><Line>Parkway " + crs + "</Line><Line>Luton</Line><PostCode>LU2 9XX</PostCode></Address>"
                    + "<Facilities><Toilets>true</Toilets><WI_FI>false</WI_FI></Facilities></Station>")
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is declared before the body is written. Closing the stream in
            // the try block ends the exchange.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // This runs after start, so the bound port is known. The path ends in the same
        // "/stations/" prefix that the handler strips.
        PropertyManagerFactory.getInstance().properties.setProperty("station_details_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stations/");
    }

    @After
    public void forgetTheApp() {
        // A delay of 0 stops the server without waiting for exchanges still running.
        server.stop(0);
        FreshApp.reset();
    }

    /** Starts the app with the stations saved, each given as its CRS code and name. */
    private void startWithSavedStations(String... crsAndNames) {
        FreshApp.bindRequestService();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Arguments are read in pairs as CRS then name. For example, ("LTN", "Luton Airport
        // Parkway", "BTN", "Brighton") inserts two rows. Each row is stamped with the current time
        // and is_national_rail 1. An odd count throws at index i + 1.
        for (int i = 0; i < crsAndNames.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("crs", crsAndNames[i]);
            values.put("name", crsAndNames[i + 1]);
            values.put("saved_timestamp", System.currentTimeMillis());
            values.put("is_national_rail", 1);
            activity.getContentResolver().insert(JourneyContract.Stations.stationsUri, values);
        }
        root = activity.getWindow().getDecorView();
    }

    /** Taps the row that shows the text in the list of the screen on top. */
    private void tapRow(String text) throws Exception {
        // Rows may appear only later, so this waits until find can see the text under the top
        // fragment's view. The row is then looked up again, because the result of the condition is
        // not kept.
        await(() -> find(activity.getCurrentFragment().getView(), text) != null);
        View row = find(activity.getCurrentFragment().getView(), text);
        View parent = row;
        // This climbs from the text view to its enclosing ListView, because getPositionForView and
        // performItemClick must be called on the list itself.
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        int position = list.getPositionForView(row);
        // The item id is taken from the adapter at the row's position, so the list's item-click
        // listener gets the same arguments a real tap would pass. Idling the main looper then runs
        // any work that was posted.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the info screen of a saved station, without facilities, from the customer service menu. */
    private void openSavedStationInfo() throws Exception {
        startWithSavedStations("LTN", "Luton Airport Parkway");
        find(root, "Customer service").performClick();
        // Idling lets the customer service screen appear before "Station information" is searched
        // for under the root.
        shadowOf(Looper.getMainLooper()).idle();
        find(root, "Station information").performClick();
        tapRow("Luton Airport Parkway");
    }

    /** Opens the edit screen of the saved station from the saved stations card's settings. */
    private EditSavedStationDetailFragment editSavedStation(String name) throws Exception {
        // The saved stations card is a child fragment of the dashboard screen and is found by its
        // tag.
        Fragment card = activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(SavedStationsWidgetFragment.TAG);
        card.getView().findViewById(R.id.widget_settings_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(name);
        return (EditSavedStationDetailFragment) activity.getCurrentFragment();
    }

    /**
     * Queries one column of the station row for the CRS and returns the first row's value as a
     * string. The try block closes the cursor. Tests call this inside await so it is polled until
     * it matches.
     */
    private String stored(String crs, String column) {
        try (Cursor cursor = activity.getContentResolver().query(JourneyContract.Stations.uriForCrs(crs),
                new String[]{column}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void aStationsInfoShowsItsAddressAndFacilities() throws Exception {
        openSavedStationInfo();
        await(() -> find(root, "Parkway LTN") != null);
        // The XML gives Toilets true and WI_FI false, so the toilets view is expected to be
        // enabled and the Wi-Fi view disabled.
        assertTrue(root.findViewById(R.id.station_info_facility_toilets).isEnabled());
        assertFalse(root.findViewById(R.id.station_info_facility_wifi).isEnabled());
    }

    @Test
    public void aStationTheServerCannotDetailIsLeftForTheUndergroundNotice() throws Exception {
        // Set before navigating so that the very first details request fails.
        status = 500;
        openSavedStationInfo();
        // The saved row holds no details, so nothing can be shown once the server has failed.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(UndergroundStationsDialogFragment.TAG) != null);
        assertFalse(activity.getCurrentFragment() instanceof StationInfoParentFragment);
    }

    @Test
    public void anIconPickedOnAnotherPageUnchecksTheStationsIcon() throws Exception {
        startWithSavedStations("LTN", "Luton Airport Parkway");
        EditSavedStationDetailFragment edit = editSavedStation("Luton Airport Parkway");
        // Picker pages are found by a tag equal to their page index. On page 0 the first icon
        // starts checked.
        StationIconPickerView general = edit.mViewPager.findViewWithTag(0);
        assertTrue(general.mIconOne.isChecked());
        // Idling after the page change lets page 1 be attached before findViewWithTag(1) searches
        // for it.
        edit.mViewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((StationIconPickerView) edit.mViewPager.findViewWithTag(1)).mIconThree.performClick();
        assertFalse(general.mIconOne.isChecked());
    }

    @Test
    public void anIconCheckedAndUncheckedAgainIsNotSaved() throws Exception {
        startWithSavedStations("LTN", "Luton Airport Parkway");
        EditSavedStationDetailFragment edit = editSavedStation("Luton Airport Parkway");
        StationIconPickerView general = edit.mViewPager.findViewWithTag(0);
        // The second click unchecks icon two again, so saving is expected to store "DEFAULT".
        general.mIconTwo.performClick();
        general.mIconTwo.performClick();
        edit.mSaveBtn.performClick();
        await(() -> "DEFAULT".equals(stored("LTN", "icon")));
    }

    @Test
    public void swipingTheIconPagesTogglesNoIcon() throws Exception {
        startWithSavedStations("LTN", "Luton Airport Parkway");
        EditSavedStationDetailFragment edit = editSavedStation("Luton Airport Parkway");
        View home = ((StationIconPickerView) edit.mViewPager.findViewWithTag(0)).mIconTwo;
        int[] at = new int[2];
        home.getLocationInWindow(at);
        // Touch points are in window coordinates, starting at the centre of the icon, and are
        // dispatched to the decor view.
        float x = at[0] + home.getWidth() / 2f, y = at[1] + home.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of 20 px, one every 10 ms, drag 200 px to the left. The UP event then ends the
        // drag at 110 ms. The drag begins on icon two, and the icon must still be unchecked
        // afterwards.
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, x - step * 20, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x - 200, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Checkable) home).isChecked());
    }

    @Test
    public void deletingASavedStationAfterPickingAnotherStillRemovesIt() throws Exception {
        startWithSavedStations("LTN", "Luton Airport Parkway", "BTN", "Brighton");
        EditSavedStationDetailFragment edit = editSavedStation("Luton Airport Parkway");
        // Tapping the name overlay opens the station list. Picking Brighton changes only the shown
        // name, which is awaited before Delete is pressed.
        edit.mStationNameOverlay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapRow("Brighton");
        await(() -> edit.mStationName.getText().toString().equals("Brighton"));
        edit.mDeleteBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row expected to be cleared is LTN, the station the edit screen was opened for, not
        // the newly picked Brighton. Clearing is seen as saved_timestamp becoming 0.
        await(() -> "0".equals(stored("LTN", "saved_timestamp")));
    }
}

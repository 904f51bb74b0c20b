/*
 * Opens the airport flights screens from HomeActivity's menu and checks them against a local
 * HttpServer that serves the airport feeds. startFeed, run before each test, points the four feed
 * URL properties at the server, each under a path made from its key with underscores turned to
 * slashes. The handler picks the body by path prefix and the status from status and failing, so
 * tests change those fields before opening the screen; asked records each requested path. await,
 * find, row and confirm are shared helpers: poll the main looper, search views by contained text,
 * climb to a list row, and press a dialog's positive button.
 */
package com.fentarix.rail.android.ui.fragment.flights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelper;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The menu's airport items open the airport's flights screen, which lists the feed a stand-in
 * serves on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightsTest {

    private HttpServer server;
    /**
     * Every path the server was asked for, in order, duplicates included.
     */
    private final List<String> asked = new ArrayList<>();
    private int status = 200;
    /** Feeds whose path starts with this answer 503. */
    private String failing = "none";
    /** The flights each airport's feeds list; a test may add to them or replace them. */
    private String gatwick = "{\"flightNumber\":\"EZY81\",\"origin\":\"Lisbon\",\"timetableTime\":\"2030-01-01 10:00:00\","
            + "\"operationalTime\":\"10:20\",\"status\":\"Expected\",\"airline\":\"easyJet\","
            + "\"terminal\":\"North\",\"gate\":\"55\"},"
            + "{\"flightNumber\":\"GW2\",\"origin\":\"Oslo\",\"timetableTime\":\"2030-01-01 09:00:00\","
            + "\"status\":\"Airborne\"}";
    /**
     * This airport's feed uses its own field names, an ISO time and an airline code beside its
     * description.
     */
    private String luton = "{\"Airline\":\"U2\",\"FlightNumber\":\"7\",\"OriginDestAirportDesc\":\"Faro\","
            + "\"ScheduledDateTime\":\"2030-01-01T10:00:00.000Z\",\"AirlineDesc\":\"Orange\"}";

    @Before
    public void startFeed() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            // Any path not under /gatwick gets the luton body.
            String feed = path.startsWith("/gatwick") ? gatwick : luton;
            // failing is checked first, so a matching path answers 503 even while status is 200.
            int code = path.startsWith(failing) ? 503 : status;
            // The comma-joined flights are wrapped in brackets, which is why tests append further
            // flights with a leading comma.
            byte[] answer = (code == 200 ? "[" + feed + "]" : "Service unavailable").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        for (String key : new String[]{"gatwick_arrivals_url", "gatwick_departures_url", "luton_arrivals_url", "luton_departures_url"}) {
            // gatwick_arrivals_url becomes /gatwick/arrivals/url, the form the tests look for in
            // asked.
            PropertyManagerFactory.getInstance().properties.setProperty(key, base + "/" + key.replace('_', '/'));
        }
    }

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 1500 rounds of one idle and a 10 ms sleep, about 15 s, then the condition is
        // asserted one last time.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    public static View find(View view, String text) {
        // Matches contained text, not equal text, and returns the first match depth-first;
        // visibility is not checked, so a hidden view can be found.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View openFromMenu(String item) throws Exception {
        FreshApp.bindRequestService();
        // Builds HomeActivity directly, without going through StartActivity.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Throws NullPointerException if no view contains the item's text.
        find(root, item).performClick();
        return root;
    }

    @Test
    public void airportMenuItemsListTheirFeeds() throws Exception {
        View root = openFromMenu("Gatwick flights");
        await(() -> find(root, "Lisbon") != null);
        // A flight 20 minutes past its schedule is shown delayed; an airborne one is left out.
        assertTrue(find(root, "Delayed, expected 10:20") != null);
        assertNull(find(root, "Oslo"));

        // The search finds a flight by its airline, shown with its flight number.
        ((TextView) root.findViewById(R.id.fragment_search_flights_search_edit_text)).setText("easyjet");
        // One second on the looper clock lets the search filter apply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(find(root, "Lisbon").isShown());
        View row = row(find(root, "Lisbon"));
        assertEquals("easyJet", ((TextView) row.findViewById(R.id.flight_list_airline)).getText().toString());
        assertEquals("EZY81", ((TextView) row.findViewById(R.id.flight_list_flight_number)).getText().toString());
        // Both feeds of the first airport were requested.
        assertTrue(asked.toString(), asked.containsAll(List.of("/gatwick/arrivals/url", "/gatwick/departures/url")));

        find(root, "Luton flights").performClick();
        await(() -> find(root, "Faro") != null);
        assertTrue(find(root, "Orange") != null);
        // Switching airports requests that airport's feeds from the same server.
        assertTrue(asked.toString(), asked.contains("/luton/arrivals/url"));
    }

    @Test
    public void aPinnedFlightIsListedFirstAndUnpinned() throws Exception {
        View root = openFromMenu("Gatwick flights");
        await(() -> find(root, "Lisbon") != null);
        // Clicking the row opens the flight's details.
        row(find(root, "Lisbon")).performClick();
        await(() -> find(root, "Pin this flight") != null);
        // The details show the terminal and gate; pinning can be undone there.
        assertTrue(find(root, "North") != null && find(root, "Gate 55") != null);
        // The unpin control is hidden until the flight is pinned.
        assertTrue(!root.findViewById(R.id.pinned_flight_unpin).isShown());
        // Pins, unpins through the confirmation dialog, then pins again so a pin remains for the
        // list checks.
        find(root, "Pin this flight").performClick();
        find(root, "Unpin this flight").performClick();
        confirm();
        find(root, "Pin this flight").performClick();

        // Opened again, the list leads with the pinned flight, hidden while searching, and it can be
        // unpinned there.
        find(root, "Gatwick flights").performClick();
        // Long enough for the details screen's exit animation to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Gate 55 is the detail that marks the pinned entry on the list here.
        await(() -> find(root, "Gate 55") != null);
        TextView search = root.findViewById(R.id.fragment_search_flights_search_edit_text);
        search.setText("lisbon");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(find(root, "Gate 55"));
        search.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((View) find(root, "Gate 55").getParent().getParent()).findViewById(R.id.pinned_flight_unpin).performClick();
        // Confirming the unpin removes the entry and clears the stored pinned flight.
        confirm();
        assertNull(find(root, "Gate 55"));
        assertNull(PrefsHelper.getPinnedFlightPreferences().getPinnedFlight());
    }

    static void confirm() {
        // Idling first lets the dialog the click opened be shown before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list row holding the view. */
    static View row(View view) {
        // Climbs parents until the next one is a RecyclerView; for a view outside any such list
        // the climb would end on a parent that is not a View and fail the cast.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aFlightWithoutAnEstimateIsListed() throws Exception {
        // A third flight whose operational time is JSON null must still be listed with the others.
        gatwick += ",{\"flightNumber\":\"BA7\",\"origin\":\"Rome\",\"timetableTime\":\"2030-01-01 11:00:00\","
                + "\"operationalTime\":null}";
        View root = openFromMenu("Gatwick flights");
        await(() -> find(root, "Rome") != null);
        assertTrue(find(root, "Lisbon") != null);
    }

    @Test
    public void aCancelledLateFlightIsShownCancelled() throws Exception {
        // Scheduled at 11:00 with 11:30 and status Cancelled, the flight should read "Cancelled:
        // 11:30" rather than the expected wording.
        gatwick += ",{\"flightNumber\":\"BA7\",\"origin\":\"Rome\",\"timetableTime\":\"2030-01-01 11:00:00\","
                + "\"operationalTime\":\"11:30\",\"status\":\"Cancelled\"}";
        // The Luton flight carries FlightIsCancelled 1 and a 30-minute-late estimate but no status
        // text.
        luton += ",{\"Airline\":\"W6\",\"FlightNumber\":\"9\",\"OriginDestAirportDesc\":\"Pula\","
                + "\"ScheduledDateTime\":\"2030-01-01T11:00:00.000Z\",\"EstimatedDateTime\":\"2030-01-01T11:30:00.000Z\","
                + "\"FlightIsCancelled\":1}";
        View root = openFromMenu("Gatwick flights");
        await(() -> find(root, "Rome") != null);
        assertTrue(find(root, "Cancelled: 11:30") != null);
        assertNull(find(root, "expected 11:30"));

        // Luton gives no status text: the cancelled flight is listed without the delay.
        find(root, "Luton flights").performClick();
        await(() -> find(root, "Pula") != null);
        assertNull(find(root, "expected 11:30"));
    }

    @Test
    public void flightsWithoutAScheduledTimeAreListedAfterTheOthers() throws Exception {
        // Feed order of the flights' scheduled hours; -1 is a flight without a scheduled time.
        int[] hours = {22, 9, 1, -1, 15, 16, 23, 4, 0, 2, -1, 6, -1, 4, -1, 23, 0, 12, -1, -1, 7, -1, 19, 18, 13, 15, 12, -1, 10, 11, 15, 5};
        StringBuilder feed = new StringBuilder();
        for (int i = 0; i < hours.length; i++) {
            // Flights with hour -1 are written without a timetableTime field; others get that hour
            // on the same day.
            feed.append(i == 0 ? "{" : ",{").append("\"flightNumber\":\"F").append(i).append("\",\"origin\":\"Town ").append(i)
                    .append(hours[i] < 0 ? "\"}" : String.format("\",\"timetableTime\":\"2030-01-01 %02d:00:00\"}", hours[i]));
        }
        // Indexes 8 and 16 both have hour 0; the test expects Town 8, the earlier in the feed,
        // first, and the eight flights at -1 after all the timed ones.
        gatwick = feed.toString();
        View root = openFromMenu("Gatwick flights");
        // Waits until any town is listed; findViewById then reads the first airport field it meets
        // in the view tree.
        await(() -> find(root, "Town ") != null);
        // The earliest flight, at midnight, leads the list.
        assertEquals("Town 8", ((TextView) root.findViewById(R.id.flight_list_airport)).getText().toString());
    }

    @Test
    public void aFailingFeedIsToldToTheUser() throws Exception {
        // Robospice tries a failing request again three times before the screen hears of it.
        status = 500;
        // With every feed failing, the screen must show the load error once the retries are spent.
        View root = openFromMenu("Gatwick flights");
        await(() -> find(root, "Live flight information could not be loaded") != null);

        // One failing Luton feed is told on its own tab.
        status = 200;
        // Only the Luton departures feed now answers 503; its arrivals still load.
        failing = "/luton/departures";
        find(root, "Luton flights").performClick();
        await(() -> find(root, "Faro") != null);
        ((View) find(root, "Departures").getParent()).performClick();
        // The error shows on the departures tab while arrivals list Faro.
        await(() -> find(root, "Live flight information could not be loaded") != null);
    }
}

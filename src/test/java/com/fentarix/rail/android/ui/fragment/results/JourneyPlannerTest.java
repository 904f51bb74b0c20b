/*
 * Runs the journey planner screens under Robolectric, against a local HTTP server that returns
 * canned SOAP, and provides static helpers that the live-trains tests reuse. Each test sets answer
 * and status first; the handler stores each request in received and fills the origin and
 * destination codes found in it into the reply. start seeds two stations and launches the home
 * activity, while pick and openFromMenu drive the menu and the station search. awaitText
 * repeatedly runs the main looper and scans the view tree. The tests move the main looper forward
 * themselves through idle, so UI work only runs at those points.
 */
package com.fentarix.rail.android.ui.fragment.results;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.base.BaseViewPagerFragment;
import com.fentarix.rail.android.ui.fragment.stations.StationSearchFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From the menu the user picks an origin and a destination; the results screen asks the journey
 * planner, here a SOAP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyPlannerTest {
    private HttpServer server;
    private String answer;
    private int status = 200;
    /**
     * Body of the latest request. It is written on the server's thread and read by the test after
     * awaitText has returned.
     */
    private String received;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // The journeys run between the stations asked for.
            byte[] body = answer.replace("{O}", crs(received, "origin")).replace("{D}", crs(received, "destination"))
                    .getBytes(StandardCharsets.UTF_8);
            // The status is applied to every reply, whatever the body.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PropertyManagerFactory.getInstance().properties.setProperty("nre_journey_planner_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/jp");
    }

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * Scheduled and realtime times shared by the journey and its leg. Each realtime time is two
     * minutes after its scheduled one (09:15 against 09:17, 10:05 against 10:07), which is the
     * delay the offline test expects.
     */
    static final String TIMES = "<timetable><scheduled><departure>2026-12-13T09:15:00.000Z</departure>"
            + "<arrival>2026-12-13T10:05:00.000Z</arrival></scheduled><realtime>"
            + "<departure>2026-12-13T09:17:00.000Z</departure><arrival>2026-12-13T10:07:00.000Z</arrival>"
            + "</realtime></timetable>";

    /** One journey between the stations asked for, with a disruption bulletin. */
    static final String PLAN = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<RealtimeJourneyPlanResponse><response>OK</response>"
            + "<generatedTime>2026-12-13T08:00:00.000Z</generatedTime>"
            + "<outwardJourney><id>1</id><origin>{O}</origin><destination>{D}</destination>"
            + "<realtimeClassification>NORMAL</realtimeClassification>" + TIMES
            + "<leg><id>1</id><mode>train</mode><realtimeClassification>NORMAL</realtimeClassification>"
            + "<board><crsCode>{O}</crsCode></board>"
            + "<alight><crsCode>{D}</crsCode></alight>" + TIMES + "</leg>"
            + "<serviceBulletins><title>Signal fault</title><disruption>true</disruption></serviceBulletins></outwardJourney>"
            + "</RealtimeJourneyPlanResponse></soap:Body></soap:Envelope>";

    @Test
    public void listsTheJourneysBetweenTwoPickedStations() throws Exception {
        answer = PLAN;
        HomeActivity activity = start();
        pick(activity, "Journey planner", "King");
        pick(activity, null, "Camb");
        String rows = awaitText(activity, "09:15");
        // The request has to contain both codes, which proves the two picked stations reached the
        // planner.
        assertTrue(received, received.contains("KGX") && received.contains("CBG"));
        // The scheduled arrival and the tickets link are checked in the same snapshot that held
        // 09:15.
        assertTrue(rows, rows.contains("10:05") && rows.contains("Buy tickets"));

        // The journey's details lead with its disruption.
        ListView results = activity.findViewById(android.R.id.list);
        results.performItemClick(results, 1, 1); // row 0 is the earlier journeys link
        awaitText(activity, "There is disruption on this service. Tap for details.");
    }

    @Test
    public void offlineALegStillShowsItsDelayAtTheBoardingStation() throws Exception {
        // A train leg whose train starts at Peterborough, before the boarding station.
        answer = PLAN.replace("<mode>train</mode>", "<mode>TRAIN</mode><origins>PBO</origins><destinations>{D}</destinations>");
        HomeActivity activity = start();
        pick(activity, "Journey planner", "King");
        pick(activity, null, "Camb");
        awaitText(activity, "09:15");
        ListView results = activity.findViewById(android.R.id.list);
        results.performItemClick(results, 1, 1);
        awaitText(activity, "There is disruption on this service. Tap for details.");

        // Offline, the leg's calling points are built from the journey itself.
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ListView legs = activity.findViewById(R.id.leg_list_view);
        legs.performItemClick(legs, 2, 2); // after the map and disruption rows
        // 2 mins late is the 09:15 scheduled departure compared with the 09:17 realtime one from
        // TIMES, built while no network is active.
        awaitText(activity, "2 mins late");
    }

    @Test
    public void showsTheUserWhyNoJourneyIsListed() throws Exception {
        // A SOAP fault comes with an error status.
        status = 500;
        // A RealtimeJourneyPlanFault whose response is NoJourneysFound is expected to appear as
        // the no-journeys message.
        answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<RealtimeJourneyPlanFault><response>NoJourneysFound</response>"
                + "<responseDetails>none</responseDetails></RealtimeJourneyPlanFault></soap:Body></soap:Envelope>";
        HomeActivity activity = start();
        pick(activity, "Journey planner", "King");
        pick(activity, null, "Camb");
        awaitText(activity, "No journeys were found for this search.");

        // A server that answers no SOAP at all is an unreachable service (after the retries).
        answer = "<html>Bad gateway</html>";
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        awaitText(activity, "The service could not be reached.");
    }

    @Test
    public void aSavedJourneyIsShownAsSaved() throws Exception {
        answer = PLAN;
        // Kings Cross to Cambridge, any trains, saved first in the list
        ContentValues values = new ContentValues();
        // Built with the app's own buildKey from the same codes as the search made below, so the
        // saved row and that search share one key.
        values.put("journey_id", JourneyContract.SavedJourneys.buildKey("KGX", null, "CBG", false, null));
        values.put("origin", "KGX");
        values.put("destination", "CBG");
        values.put("direct_trains", 0);
        values.put("position", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.SavedJourneys.savedJourneysUri, values);
        HomeActivity activity = start();
        pick(activity, "Journey planner", "King");
        pick(activity, null, "Camb");
        awaitText(activity, "09:15");

        // The unsave label in the menu shows that the results screen recognised the journey as
        // saved.
        awaitText(activity, activity.getString(R.string.journeys_menu_unsave));
    }

    @Test
    public void theRecentTabListsARecentlyPickedGroupOfStations() throws Exception {
        ContentValues group = new ContentValues();
        group.put("crs", "G01");
        group.put("name", "London (all stations)");
        group.put("is_group", 1);
        // A current timestamp is what puts the group into the recent list.
        group.put("recent_timestamp", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.Stations.stationsUri, group);
        HomeActivity activity = start();
        openFromMenu(activity, "Journey planner");
        // The recent tab
        ((BaseViewPagerFragment) activity.getCurrentFragment()).setCurrentPage(2, false);
        awaitText(activity, "London (all stations)");
    }

    /**
     * Marks the welcome screen as finished and seeds the two stations the tests search for. It
     * then builds the activity through setup, which creates, starts, resumes and shows it, and
     * runs any main-looper work already due.
     */
    public static HomeActivity start() {
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        addStation("KGX", "London Kings Cross");
        addStation("CBG", "Cambridge");
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Inserts a station row through the app's content provider, with is_national_rail set to 1.
     */
    static void addStation(String crs, String name) {
        ContentValues values = new ContentValues();
        values.put("crs", crs);
        values.put("name", name);
        values.put("is_national_rail", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(JourneyContract.Stations.stationsUri, values);
    }

    /** Clicks the menu item. */
    static void openFromMenu(HomeActivity activity, String menuItem) {
        // find needs an exact match of the whole text. The loop climbs to the nearest ancestor
        // that has a click listener, because the label itself may not carry one.
        View item = find(activity.getWindow().getDecorView(), menuItem);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        idle();
    }

    /** Clicks the menu item (if given), types into the station search and picks the first row. */
    public static void pick(HomeActivity activity, String menuItem, String typed) throws Exception {
        if (menuItem != null) {
            openFromMenu(activity, menuItem);
        }
        // The search tab
        ((BaseViewPagerFragment) activity.getCurrentFragment()).setCurrentPage(3, false);
        idle();
        StationSearchFragment search = findSearch(activity.getSupportFragmentManager());
        // The station query starts from the typed text and its rows arrive later, which is why the
        // loop below polls.
        search.mSearchView.setText(typed);
        ListView list = search.getListView();
        // Polls every 20 ms for at most 10 seconds, running the main looper on each pass; once the
        // deadline passes with no rows, the assertion fails and names the typed text.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter() == null || list.getAdapter().getCount() == 0) {
            assertTrue("no station for " + typed, System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
        // The first row of the filtered list is taken as the station.
        list.performItemClick(list, 0, 0);
        idle();
    }

    /**
     * Searches the fragment tree depth first. A StationSearchFragment counts only when it is
     * resumed; one that is not resumed is passed over, but its children are still searched.
     * Returns null when nothing is found.
     */
    static StationSearchFragment findSearch(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof StationSearchFragment && fragment.isResumed()) {
                return (StationSearchFragment) fragment;
            }
            StationSearchFragment found = findSearch(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each pass runs the main looper, gathers the visible texts and joins them with |. It stops
     * when the wanted text appears or after 30 seconds, and the final assertion then passes or
     * fails with everything that was on screen as its message. The joined string is returned so
     * callers can check other texts from the same moment.
     */
    public static String awaitText(HomeActivity activity, String wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            List<String> texts = new ArrayList<>();
            collect(activity.findViewById(android.R.id.content), texts);
            String all = String.join("|", texts);
            if (all.contains(wanted) || System.currentTimeMillis() > end) {
                assertTrue(all, all.contains(wanted));
                return all;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Depth first, returns the first TextView whose whole text equals text, or null; unlike
     * awaitText, a partial match does not count.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is left out, so text typed into a search field can never satisfy awaitText.
        if (view instanceof TextView && !(view instanceof EditText)) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For a request holding origin><com:stationCRS>KGX< and the end origin, returns KGX;
     * whitespace between the two tags is allowed, and an empty string is returned when nothing
     * matches.
     */
    static String crs(String request, String end) {
        Matcher matcher = Pattern.compile(end + ">\\s*<com:stationCRS>(\\w+)<").matcher(request);
        return matcher.find() ? matcher.group(1) : "";
    }

    /**
     * Copies the stream to its end through a 1 KB buffer; the loop stops when read returns -1 at
     * end of stream.
     */
    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

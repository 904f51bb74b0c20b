/*
 * Checks the rainbow widget card against a local HttpServer that serves a two-route board: the
 * card lists routes with their colours and last update time, its settings screen hides a route,
 * and a failing server is shown and retried on pull to refresh. startAppWithServer sets
 * rainbow_board_url to the server's port before launching the app, and keeps the HomeActivity for
 * string lookups and navigation. code and requests are shared with the server's handler thread,
 * hence volatile and atomic. firstUpdate advances the looper clock by the card's start delay, and
 * await then polls with real sleeps while the request runs off the main thread.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.fentarix.rail.android.util.TimeUtils;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class RainbowBoardTest {

    private HttpServer server;
    private HomeActivity home;
    /** The HTTP code the stand-in answers with. */
    private volatile int code = 200;
    /**
     * Counts every request the handler receives, whatever its path or answer; tests compare it
     * before and after a refresh.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void forgetTheApp() {
        // Stopping with no delay frees the port before the next test creates a server.
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * Builds one route as JSON; id is reused as sequence and statusId, so route(2, ...) has all
     * three set to 2. Name and status are inserted unescaped, so they must not contain quotes.
     */
    private static String route(int id, String name, String status, int background, int foreground) {
        return "{\"routeId\":" + id + ",\"routeName\":\"" + name + "\",\"sequence\":" + id + ",\"statusName\":\""
                + status + "\",\"statusId\":" + id + ",\"trafficLight\":1,\"groupName\":\"Main\",\"backgroundColor\":"
                + background + ",\"foregroundColor\":" + foreground + "}";
    }

    /** Serves the board of the operator the path names (TL), starts the app and returns the rainbow card. */
    private RainbowWidgetFragment startAppWithServer() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Only path /TL with code 200 gets the board; with code 200 any other path gets 404,
            // and with code 500 every path gets 500 and the body Error.
            boolean board = code == 200 && exchange.getRequestURI().getPath().equals("/TL");
            byte[] body = (board ? "{\"routes\":[" + route(1, "Brighton", "Good service", 0xFF00A651, 0xFFFFFFFF) + ","
                    + route(2, "Cambridge", "Major delays", 0xFFE4002B, 0xFF000000) + "]}" : "Error")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(board ? 200 : (code == 200 ? 404 : code), body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The URL is the bare server address, so the board is served only if the app itself adds
        // the /TL path.
        PropertyManagerFactory.getInstance().properties.setProperty("rainbow_board_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
        FreshApp.bindRequestService();
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        // Built from the intent StartActivity recorded, as in DashboardFragmentTest.startApp, with
        // the activity kept in the home field.
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DashboardFragment dashboard = (DashboardFragment) home.getCurrentFragment();
        return (RainbowWidgetFragment) dashboard.getChildFragmentManager().findFragmentByTag(RainbowWidgetFragment.TAG);
    }

    /** Lets the first update run. */
    private static void firstUpdate() {
        // Advancing the looper clock by exactly startDelay fires the card's first fetch without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RainbowWidgetFragment.startDelay));
    }

    /** Waits (up to 5 s) until the card's shown texts pass, and returns them. */
    private static List<String> await(RainbowWidgetFragment card, Predicate<List<String>> done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Polls with idle, not idleFor, so only work already due runs and the looper clock stays
        // put.
        while (!done.test(TflLineStatusTest.texts(card.getView(), new ArrayList<>())) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the texts read after the deadline even if the predicate still fails, so the
        // caller's assertion shows them.
        return TflLineStatusTest.texts(card.getView(), new ArrayList<>());
    }

    @Test
    public void theCardListsTheRoutesInTheirColoursAndItsSettingsHideOne() throws Exception {
        RainbowWidgetFragment card = startAppWithServer();
        firstUpdate();
        // Waits for Cambridge, the second route, so both rows are bound.
        List<String> shown = await(card, texts -> texts.contains("Cambridge"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Brighton", "Good service", "Cambridge", "Major delays")));
        // The last update line is formatted from the stored timestamp as HH:mm.
        assertTrue(shown.toString(), shown.contains(home.getString(R.string.widget_last_update,
                TimeUtils.formatTime(PrefsHelperFactory.getInstance().getRainbowLastUpdated(), "HH:mm"))));
        TextView status = (TextView) card.getView().findViewById(R.id.tfl_line_status_text);
        // findViewById returns the first status text, Brighton's, whose colour must be the
        // foreground value the server sent for that route.
        assertEquals(0xFFFFFFFF, status.getCurrentTextColor());

        // The settings button opens the route list; a tap hides Cambridge and save stores it.
        card.getView().findViewById(R.id.widget_settings_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings button replaces the dashboard as the current fragment.
        RainbowSettingsFragment settings = (RainbowSettingsFragment) home.getCurrentFragment();
        ListView list = (ListView) settings.getView().findViewById(R.id.tfl_settings_linear_list_view);
        long end = System.currentTimeMillis() + 5000;
        // The route list fills asynchronously, so both rows must be laid out before the second is
        // clicked.
        while (list.getChildCount() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clicks the second row with its own view and the adapter's id for that position.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        shadowOf(home).clickMenuItem(R.id.action_save_tfl_settings);
        shadowOf(Looper.getMainLooper()).idle();

        // Back on the dashboard the card leaves Cambridge out, also after asking the server again.
        int asked = requests.get();
        // The refresh is posted on the event bus instead of being triggered by a swipe.
        BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
        // Done once the server has seen a new request and the card's progress container is hidden
        // again, that is, once the new answer has been handled.
        shown = await(card, texts -> requests.get() > asked && !card.mProgressContainer.isShown());
        assertTrue(shown.toString(), shown.contains("Brighton") && !shown.contains("Cambridge"));
    }

    @Test
    public void aFailingServerIsToldAndAPullToRefreshAsksAgain() throws Exception {
        // Set before the server starts, so even the first request gets 500.
        code = 500;
        RainbowWidgetFragment card = startAppWithServer();
        String chooseRoutes = home.getString(R.string.add_a_rainbow_route);
        // No route is stored, so the card offers to choose some; the failed request then ends it.
        assertTrue(await(card, texts -> texts.contains(chooseRoutes)).contains(chooseRoutes));
        firstUpdate();
        // After the first update fails, the prompt goes and no route appears.
        List<String> shown = await(card, texts -> !texts.contains(chooseRoutes));
        assertFalse(shown.toString(), shown.contains(chooseRoutes) || shown.contains("Brighton"));
        // A pull to refresh shows the progress until the request fails again.
        BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
        // A single idle is enough for the progress to show while the request is still under way.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.mProgressContainer.isShown());
        await(card, texts -> !card.mProgressContainer.isShown());
        assertFalse(card.mProgressContainer.isShown());

        // The handler reads code on each request, so the next request gets the board.
        code = 200;
        BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
        assertTrue(await(card, texts -> texts.contains("Brighton")).contains("Brighton"));
    }
}

/*
 * Checks the line status widget against a local HttpServer that serves an XML list of three lines,
 * or plain text with the same status when code is not 200. startAppWithServer sets
 * tfl_line_status_url to the server's /LineStatus path before launching the app, then returns the
 * widget's view found by tag. texts, also used by RainbowBoardTest, collects the shown texts in
 * layout order. await advances the looper past the first-update delay and then polls for up to 15
 * s of real time while the request and its retries run.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.app.events.PullToRefreshEvent;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.PropertyManagerFactory;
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
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class TflLineStatusTest {

    /**
     * Three lines with status ids GS, MD and SD; the first test expects the good service, minor
     * delays and severe delays strings among the shown texts, though containsAll does not tie each
     * to its line.
     */
    private static final String LINES = "<?xml version=\"1.0\" encoding=\"utf-8\"?><ArrayOfLineStatus>"
            + line("1", "Bakerloo", "GS") + line("2", "Central", "MD") + line("7", "Victoria", "SD")
            + "</ArrayOfLineStatus>";

    private HttpServer server;
    /** The HTTP code the stand-in answers with. */
    private volatile int code = 200;

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * The code parameter hides the field: here it is the status id written into the Status
     * element, not an HTTP code.
     */
    private static String line(String id, String name, String code) {
        return "<LineStatus ID=\"" + id + "\" StatusDetails=\"\"><BranchDisruptions/><Line ID=\"" + id
                + "\" Name=\"" + name + "\"/><Status ID=\"" + code + "\" IsActive=\"true\"/></LineStatus>";
    }

    /** Serves the line status, starts the app and returns the TfL widget. */
    private View startAppWithServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context matches any path starting with /LineStatus.
        server.createContext("/LineStatus", exchange -> {
            byte[] body = (code == 200 ? LINES : "Internal Server Error").getBytes(StandardCharsets.UTF_8);
            // A non-200 code is sent as is, e.g. 500 with the body Internal Server Error.
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Unlike the board URL in RainbowBoardTest, this one carries the full path.
        PropertyManagerFactory.getInstance().properties.setProperty("tfl_line_status_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/LineStatus");
        FreshApp.bindRequestService();
        PrefsHelperFactory.getInstance().setWelcomeScreenFinished(true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DashboardFragment dashboard = (DashboardFragment) home.getCurrentFragment();
        return dashboard.getChildFragmentManager().findFragmentByTag(TflWidgetFragment.TAG).getView();
    }

    /** The shown texts of the view's text views, in order. */
    static List<String> texts(View view, List<String> into) {
        // Shown text views are added and hidden ones skipped; groups are walked depth-first. The
        // caller's list is filled and returned, so each call needs a new list.
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Lets the first update run, then waits (up to 15 s, for the request's retries) until the shown texts pass. */
    private static List<String> await(View widget, Predicate<List<String>> done) throws InterruptedException {
        // Every call advances the looper clock by the first-update delay again, so a later await
        // also runs any update due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                PropertyManagerFactory.getInstance().getWidgetPollingFirstUpdateDelay()));
        long end = System.currentTimeMillis() + 15000;
        while (!done.test(texts(widget, new ArrayList<>())) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return texts(widget, new ArrayList<>());
    }

    @Test
    public void theWidgetListsTheLinesWithTheirStatusFromTheServer() throws Exception {
        View widget = startAppWithServer();
        // Waits for Victoria, the last of the three lines.
        List<String> shown = await(widget, texts -> texts.contains("Victoria"));
        android.content.res.Resources res = widget.getResources();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(
                "Bakerloo", res.getString(R.string.good_service),
                "Central", res.getString(R.string.minor_delays),
                "Victoria", res.getString(R.string.severe_delays))));
    }

    @Test
    public void aServerErrorListsNoLineAndAPullToRefreshAsksAgain() throws Exception {
        code = 500;
        View widget = startAppWithServer();
        String addALine = widget.getResources().getString(R.string.add_a_tfl_line);
        // No line is stored yet, so the widget offers to add one until the request fails for good.
        assertTrue(await(widget, texts -> texts.contains(addALine)).contains(addALine));
        // The second await waits for the prompt to go once the failed request has been handled; no
        // line may show.
        List<String> shown = await(widget, texts -> !texts.contains(addALine));
        assertTrue(shown.toString(), !shown.contains(addALine) && !shown.contains("Bakerloo"));
        // The failed request is dropped, so the refresh the user pulls fetches the lines.
        code = 200;
        // With code back at 200, the refresh posted on the bus must reach the server again.
        BusProvider.getInstance().getBus().post(new PullToRefreshEvent());
        assertTrue(await(widget, texts -> texts.contains("Bakerloo")).contains("Bakerloo"));
    }
}

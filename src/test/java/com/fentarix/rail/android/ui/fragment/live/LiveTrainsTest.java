/*
 * Runs the live-trains screen end to end under Robolectric, against a local HTTP server that
 * replies with canned SOAP envelopes. Each test sets answer, details and status before it opens
 * the screen, and the server's handler reads those fields on every request, so the test decides
 * what the app receives. The screen is driven through the static helpers of JourneyPlannerTest:
 * start launches the home activity, pick chooses a station by typed text, and awaitText polls the
 * view tree until a text appears. startServer points the app's departure board URL property at the
 * server before each test, and forgetTheApp stops the server afterwards.
 */
package com.fentarix.rail.android.ui.fragment.live;

import static com.fentarix.rail.android.ui.fragment.results.JourneyPlannerTest.awaitText;
import static com.fentarix.rail.android.ui.fragment.results.JourneyPlannerTest.pick;
import static com.fentarix.rail.android.ui.fragment.results.JourneyPlannerTest.readAll;
import static com.fentarix.rail.android.ui.fragment.results.JourneyPlannerTest.start;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.views.CallingPointContainer;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * From the menu the user picks a station; its departure board comes from a SOAP server on this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTrainsTest {
    private HttpServer server;
    /**
     * Reply to every request that does not name service S1, the board lookup included; it stays
     * null until a test assigns it.
     */
    private String answer;
    /**
     * Reply to the service details request; it defaults to DETAILS, and one test swaps in a copy
     * that has earlier calling points.
     */
    private String details = DETAILS;
    /**
     * HTTP status sent with every reply; the fault test sets 500 so the app gets an error status
     * together with a SOAP fault body.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress when
        // the URL property is set below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The board is for the station asked for; a service's details are asked for by its id.
            String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            // Takes the station code from the first crs element in the request, and a namespace
            // prefix before crs does not stop the match; {CRS} in the reply then becomes that
            // code, or an empty string when none is found.
            Matcher crs = Pattern.compile("crs>(\\w+)<").matcher(request);
            // Only a request naming S1, the single service id in BOARD, gets the details envelope.
            String reply = request.contains("serviceID>S1<") ? details : answer;
            byte[] body = reply.replace("{CRS}", crs.find() ? crs.group(1) : "").getBytes(StandardCharsets.UTF_8);
            // The content length must be the UTF-8 byte count of the body, not the string length,
            // or the client would read a wrong amount.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set only once the server has started, because only then is its port known.
        PropertyManagerFactory.getInstance().properties.setProperty("nre_departure_board_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/ldb");
    }

    @After
    public void forgetTheApp() {
        // A delay of 0 stops the server at once, before the app is reset for the next test.
        server.stop(0);
        FreshApp.reset();
    }

    @Test
    public void showsTheDepartureBoardOfThePickedStation() throws Exception {
        answer = BOARD;
        HomeActivity activity = start();
        pick(activity, "Live trains", "King");
        // awaitText returns every visible text joined with |, so the destination is checked in the
        // same snapshot in which the departure time appeared.
        String rows = awaitText(activity, "09:42");
        assertTrue(rows, rows.contains("Cambridge"));

        // A tapped service shows its calling points.
        ListView board = activity.findViewById(android.R.id.list);
        // Position 0 is S1, the only row, and tapping it makes the app send the details request
        // that the handler answers with details.
        board.performItemClick(board, 0, 0);
        rows = awaitText(activity, "Stevenage");
        // In DETAILS Stevenage comes before Cambridge, so this text order shows the stops are
        // drawn in calling order.
        assertTrue(rows, rows.indexOf("Stevenage") < rows.indexOf("Cambridge"));
    }

    /** A board with one service, S1, from London Kings Cross to Cambridge. */
    static final String BOARD = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<GetDepartureBoardResponse><GetStationBoardResult>"
            + "<generatedAt>2026-12-13T09:00:00.000+00:00</generatedAt>"
            + "<locationName>London Kings Cross</locationName><crs>{CRS}</crs><trainServices><service>"
            + "<std>09:42</std><etd>On time</etd><platform>8</platform><operator>Rail</operator>"
            + "<serviceID>S1</serviceID><origin><location><locationName>London Kings Cross</locationName>"
            + "<crs>{CRS}</crs></location></origin><destination><location><locationName>Cambridge"
            + "</locationName><crs>CBG</crs></location></destination></service></trainServices>"
            + "</GetStationBoardResult></GetDepartureBoardResponse></soap:Body></soap:Envelope>";

    /** The service details of S1, from London Kings Cross to Cambridge. */
    static final String DETAILS = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
            + "<GetServiceDetailsResponse><GetServiceDetailsResult><generatedAt>2026-12-13T09:00:00.000+00:00</generatedAt>"
            + "<locationName>London Kings Cross</locationName><crs>KGX</crs><operator>Rail</operator><platform>8</platform>"
            + "<std>09:42</std><etd>On time</etd><subsequentCallingPoints><callingPointList>"
            + "<callingPoint><locationName>Stevenage</locationName><crs>SVG</crs><st>10:05</st><et>On time</et></callingPoint>"
            + "<callingPoint><locationName>Cambridge</locationName><crs>CBG</crs><st>10:30</st><et>10:33</et></callingPoint>"
            + "</callingPointList></subsequentCallingPoints></GetServiceDetailsResult></GetServiceDetailsResponse>"
            + "</soap:Body></soap:Envelope>";

    /**
     * Adds eight previous calling points ahead of the picked station, and passes only if the stop
     * list opened scrolled down instead of at its top.
     */
    @Test
    public void theCallingPointsOpenAtThePickedStation() throws Exception {
        // Eight stops before Kings Cross, none of them reached yet at 09:00.
        StringBuilder earlier = new StringBuilder();
        for (int i = 1; i <= 8; i++) {
            // For i = 1 this produces Stop 1 with code ST1 at 09:11, and for i = 8 Stop 8 with ST8
            // at 09:18, all of them before the 09:42 departure.
            earlier.append("<callingPoint><locationName>Stop ").append(i).append("</locationName><crs>ST").append(i)
                    .append("</crs><st>09:").append(10 + i).append("</st><et>On time</et></callingPoint>");
        }
        // The earlier stops go in a previousCallingPoints block placed in front of the subsequent
        // ones, so the envelope lists them first.
        details = DETAILS.replace("<subsequentCallingPoints>", "<previousCallingPoints><callingPointList>" + earlier
                + "</callingPointList></previousCallingPoints><subsequentCallingPoints>");
        answer = BOARD;
        // Stop 8 showing proves the details list was built before the scroll position is checked.
        HomeActivity activity = openTheFirstService("09:42", "Stop 8");
        CallingPointContainer stops = activity.findViewById(R.id.calling_point_list_view_container);
        // Robolectric draws no frames, so the scroll animation takes its step here once it is over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Calling computeScroll applies the scroller's final position to getScrollY, and a value
        // above 0 means the list did not open at its first stop.
        stops.computeScroll();
        assertTrue("scrolled to " + stops.getScrollY(), stops.getScrollY() > 0);
    }

    @Test
    public void showsTheCallingPointsOfATrainThatDividesLater() throws Exception {
        // Enquired at its origin, the train names two destinations.
        answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<GetDepartureBoardResponse><GetStationBoardResult>"
                + "<generatedAt>2026-12-13T09:00:00.000+00:00</generatedAt>"
                + "<locationName>London Kings Cross</locationName><crs>{CRS}</crs><trainServices><service>"
                + "<std>09:42</std><etd>On time</etd><serviceID>S1</serviceID><origin><location><locationName>"
                + "London Kings Cross</locationName><crs>{CRS}</crs></location></origin><destination><location>"
                + "<locationName>Cambridge</locationName><crs>CBG</crs></location><location><locationName>Peterborough"
                + "</locationName><crs>PBO</crs></location></destination></service></trainServices>"
                + "</GetStationBoardResult></GetDepartureBoardResponse></soap:Body></soap:Envelope>";
        // Two location elements inside destination give the train two destinations. There is no
        // assert here, because each awaitText fails the test if its text never appears:
        // Peterborough on the board, then Stevenage in the details.
        openTheFirstService("Peterborough", "Stevenage");
    }

    /** Opens Kings Cross's live board, waits for a text on it, taps its first service and waits for a stop. */
    private HomeActivity openTheFirstService(String onBoard, String stop) throws Exception {
        // Returns the activity so callers can read the details views, for example the calling
        // point container.
        HomeActivity activity = start();
        pick(activity, "Live trains", "King");
        awaitText(activity, onBoard);

        ListView board = activity.findViewById(android.R.id.list);
        board.performItemClick(board, 0, 0);
        awaitText(activity, stop);
        return activity;
    }

    @Test
    public void showsNoNetworkAndASoapFaultAsErrors() throws Exception {
        // An error status sent with a SOAP Fault body; the fault string also carries the requested
        // code through {CRS}.
        status = 500;
        answer = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Server</faultcode><faultstring>Unknown station {CRS}</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        HomeActivity activity = start();
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The current network info is saved so it can be restored below. Setting null leaves the
        // app with no active network for the first pick.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pick(activity, "Live trains", "King");
        awaitText(activity, "No network connection.");

        // Back online, the refresh reaches the server, whose fault is shown (after the retries).
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The refresh menu item makes the app ask again. The expected text is the generic
        // unreachable message and not the fault string.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        awaitText(activity, "The service could not be reached.");
    }
}

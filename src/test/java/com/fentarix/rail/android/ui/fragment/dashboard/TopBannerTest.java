/*
 * Checks the dashboard's top banners against a local HttpServer at /disruptions/getmessages, set
 * as top_banner_url before DashboardFragmentTest.startApp launches the app. With code 200 the
 * handler answers a JSON list whose one banner names the operator from the tocid query, but only
 * when the X-ApiKey header matches; otherwise it sends an error count and no messages. The first
 * test checks that a served banner is shown and stored through TopBannerDataHelper; the second
 * checks that a stored banner outlasts a 500 and is replaced once a refresh gets a 200.
 */
package com.fentarix.rail.android.ui.fragment.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.io.model.nre.TopBanner;
import com.fentarix.rail.android.io.provider.topbanner.TopBannerDataHelper;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TopBannerTest {

    private HttpServer server;
    /** The HTTP code the stand-in answers with. */
    private volatile int code = 200;
    /**
     * Incremented after the response is written, so a non-zero count means an answer has been
     * sent.
     */
    private final AtomicInteger requests = new AtomicInteger();

    @After
    public void forgetTheApp() {
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * Serves the operator's messages: with the app's key, one banner naming the operator asked
     * for in tocid; without it, none and an error.
     */
    private DashboardFragment startAppWithServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/disruptions/getmessages", exchange -> {
            // Strips tocid= from the whole query, so tocid=TL gives TL; any other parameter would
            // stay in the text.
            String toc = exchange.getRequestURI().getQuery().replace("tocid=", "");
            boolean key = "example-key".equals(exchange.getRequestHeaders().getFirst("X-ApiKey"));
            // A non-200 code gets plain text whatever the key; with 200, a matching key gets the
            // banner message and any other key gets errorcount 1 and no messages.
            String body = code != 200 ? "Internal Server Error" : "{\"lastupdated\":\"2026-12-13 09:00\",\"errorcount\":"
                    + (key ? "0,\"messagecount\":1,\"messages\":[{\"id\":\"7\",\"title\":\"Engineering works on " + toc
                    + " services\",\"summary\":\"\",\"description\":\"\",\"link\":\"\",\"lastupdated\":\"2026-12-13 09:00\","
                    + "\"type\":\"disruption\",\"severity\":1,\"source\":\"" + toc + "\"}]}"
                    : "1,\"errors\":\"no key\",\"messagecount\":0,\"messages\":[]}");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            requests.incrementAndGet();
        });
        server.start();
        PropertyManagerFactory.getInstance().properties.setProperty("top_banner_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
        return DashboardFragmentTest.startApp();
    }

    @Test
    public void theDashboardShowsAndStoresTheBannersFromTheServer() throws Exception {
        DashboardFragment dashboard = startAppWithServer();
        // The title carries TL, so this also shows the app sent tocid=TL and the expected key.
        assertTrue(DashboardFragmentTest.awaitShown(dashboard.getView(), "Engineering works on TL services"));
        // The served message's id 7 is what the helper has stored.
        assertEquals("7", TopBannerDataHelper.getAllBanners(RuntimeEnvironment.getApplication()).get(0).getId());
    }

    @Test
    public void aServerErrorLeavesTheStoredBannersAndAPullToRefreshAsksAgain() throws Exception {
        // Inserted before the app starts, so the dashboard shows it before any request answers.
        TopBannerDataHelper.insertBanner(RuntimeEnvironment.getApplication(), new TopBanner("3", "Lifts out of order",
                "", "", "", "2026-12-12 09:00", "disruption", 1, "TL"));
        code = 500;
        DashboardFragment dashboard = startAppWithServer();
        View screen = dashboard.getView();
        assertTrue(DashboardFragmentTest.awaitShown(screen, "Lifts out of order"));
        // Spins in real time without idling the looper, until the server has answered once.
        while (requests.get() == 0) {
            Thread.sleep(20);
        }
        // A further 300 ms gives the app time to handle the 500 before the banner is checked
        // again.
        Thread.sleep(300);
        assertTrue(DashboardFragmentTest.awaitShown(screen, "Lifts out of order"));
        // The failed request leaves the one stored banner in place.
        assertEquals(1, TopBannerDataHelper.getAllBanners(RuntimeEnvironment.getApplication()).size());
        // The server now answers: its banner replaces the one it no longer lists.
        code = 200;
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.dashboard_swipe_container);
        // Calls the swipe layout's refresh listener, read by reflection from its mListener field,
        // as a swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertTrue(DashboardFragmentTest.awaitShown(screen, "Engineering works on TL services"));
        // The stored banner the server no longer lists is no longer shown.
        assertFalse(DashboardFragmentTest.shows(dashboard.getView(), "Lifts out of order"));
    }
}

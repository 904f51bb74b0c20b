/*
 * Tests the ticket wallet, the smartcard view and the booking web pages against a local HTTP
 * server that records each request path together with its customer-token header. Each test starts
 * the server on a free port, points the otrl_api_url property at it, opens a menu entry, and
 * simulates the web page finishing login or requesting a URL through the shadow WebViewClient. The
 * server's status and body fields let a test switch the reply to an error or an empty order list
 * before the wallet loads.
 */
package com.fentarix.rail.android.ui.fragment.ticketwallet;

import static com.fentarix.rail.android.ui.fragment.smartcard.SmartcardTest.await;
import static com.fentarix.rail.android.ui.fragment.smartcard.SmartcardTest.openFromMenu;
import static com.fentarix.rail.android.ui.fragment.smartcard.SmartcardTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.ui.fragment.smartcard.SmartcardTest;
import com.fentarix.rail.android.ui.fragment.otrl.OtrlWebViewFragment;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TicketWalletTest {
    /**
     * Order list reply in the shape the wallet reads. It is a result array of orders whose trips
     * are keys into links, and the trip, its fare, stations, route, ticket type and operator are
     * each looked up by those keys.
     */
    private static final String ORDERS = "{\"result\": [{\"id\": 1, \"state\": \"complete\", \"trips\": [\"t1\"]}],"
            + " \"links\": {"
            + "  \"t1\": {\"bookingStatus\": \"booked\", \"itso\": false, \"fares\": {\"outwardSingle\": {\"fareId\": 5,"
            + "   \"tripId\": 1, \"origin\": \"s1\", \"destination\": \"s2\", \"routeCode\": \"r1\", \"ticketTypeCode\": \"tt1\","
            + "   \"tickets\": [{\"adults\": 1, \"children\": 0, \"price\": 1250}],"
            + "   \"outwardJourney\": {\"validFrom\": \"2040-01-05T07:00:00Z\", \"validTo\": \"2040-01-05T23:59:00Z\","
            + "    \"legs\": [{\"id\": 1, \"origin\": \"s1\", \"destination\": \"s2\", \"departure\": \"2040-01-05T07:10:00Z\","
            + "     \"arrival\": \"2040-01-05T08:05:00Z\", \"mode\": \"Train\", \"toc\": \"c1\", \"seats\": []}]}}}},"
            + "  \"s1\": {\"nlc\": \"5268\", \"name\": \"Brighton\", \"crs\": \"BTN\"},"
            + "  \"s2\": {\"nlc\": \"5148\", \"name\": \"London Bridge\", \"crs\": \"LBG\"},"
            + "  \"r1\": {\"code\": \"00000\", \"name\": \"Any permitted\"},"
            + "  \"tt1\": {\"name\": \"Anytime Day Single\", \"code\": \"SDS\", \"isSeason\": false},"
            + "  \"c1\": {\"code\": \"TL\", \"name\": \"Train Company\"}}}";

    private HttpServer server;
    /**
     * Each request is stored as path-and-query followed by the x-customer-token header, in arrival
     * order. Tests use it to check which URL was called with which token.
     */
    private final List<String> asked = new ArrayList<>();
    /**
     * Status and body are read on every request, so a test must set them before openWallet
     * triggers the load.
     */
    private int status = 200;
    private String body = ORDERS;
    /**
     * Set by openWallet so that later assertions in the same test can reach the activity.
     */
    private HomeActivity activity;

    @Before
    public void startServer() throws Exception {
        // Port 0 makes the system pick a free port, which is then read back from getAddress for
        // the API URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path. Requests for a customer record by numeric id get a fixed
        // record; all others get the current body.
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("x-customer-token"));
            // a customer's own record: customer 7 has no smartcard
            byte[] answer = (exchange.getRequestURI().getPath().matches("/customers/\\d+")
                    ? "{\"result\": {\"hasSmartcard\": false, \"smartcardRegistered\": false}}" : body).getBytes(StandardCharsets.UTF_8);
            // The length goes out with the headers, so the reply bytes are built first. The chosen
            // status applies to the customer record as well.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing the exchange completes the response and frees the connection.
            exchange.close();
        });
        server.start();
        // Set before any screen is opened, so the wallet's requests go to this server.
        PropertyManagerFactory.getInstance().properties.setProperty("otrl_api_url",
                "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void forgetTheApp() {
        // Stops with no delay, so the server is gone before the next test starts its own.
        server.stop(0);
        FreshApp.reset();
    }

    /**
     * The wallet and smartcard screens sit as a child fragment inside the fragment held in
     * R.id.content, so the lookup goes through that fragment's child manager.
     */
    static Fragment placeholder(HomeActivity activity) {
        Fragment parent = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        return parent.getChildFragmentManager().findFragmentById(R.id.fragment_placeholder);
    }

    static TicketWalletListFragment list(HomeActivity activity) {
        // Throws ClassCastException if the placeholder holds some other fragment, such as the
        // login page.
        return (TicketWalletListFragment) placeholder(activity);
    }

    /** Opens the wallet and logs in through its page, which sets the site's cookie and ends with #exit_success. */
    List<String> openWallet(String token) throws Exception {
        activity = openFromMenu("Ticket wallet");
        WebView page = ((OtrlWebViewFragment) placeholder(activity)).mWebView;
        // The token passed in ends up in both the request path and the header, as the first test's
        // assertion shows.
        CookieManager.getInstance().setCookie("https://customer-api.example", "Customer-Token={%22customer%22:{%22id%22:7%2C"
                + "%22accessToken%22:{%22accessToken%22:%22" + token + "%22%2C%22refreshToken%22:%22r1%22}}}");
        // Simulates the login page finishing at a URL ending in #exit_success, which is what moves
        // the wallet past login.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://tickets.example/in-app/login?appVersion=2.12.11#exit_success");
        // Waits for at least one request and a hidden progress container, so the list is in its
        // final state whether the load succeeded or failed.
        await(() -> asked.size() >= 1 && list(activity).mProgressViewContainer.getVisibility() != View.VISIBLE);
        List<String> shown = new ArrayList<>();
        texts(list(activity).getView(), shown);
        return shown;
    }

    @Test
    public void afterLoggingInTheCustomerSeesTheOrdersTickets() throws Exception {
        List<String> shown = openWallet("tok1");

        // Orders are requested with the token in the path and a limit of 100, and the same token
        // is sent in the header.
        assertEquals("/customers/tok1/orders?limit=100 tok1", asked.get(0));
        // Rows show the ticket type, the travel day, then the departure time with the origin code
        // and the arrival time with the destination code, all from the single leg in ORDERS.
        assertEquals(List.of("Anytime Day Single", "Thu 05 Jan 2040", "07:10", "5268", "08:05", "5148"), shown);
    }

    @Test
    public void aTicketCostingUnderTenPenceIsListed() throws Exception {
        // Only the price changes, and the expected rows match the full-price case, so a tiny
        // amount does not stop the ticket from being listed.
        body = ORDERS.replace("\"price\": 1250", "\"price\": 5");
        List<String> shown = openWallet("tok1");

        assertEquals(List.of("Anytime Day Single", "Thu 05 Jan 2040", "07:10", "5268", "08:05", "5148"), shown);
    }

    @Test
    public void theFiltersLastEntryOpensTheSmartcardView() throws Exception {
        openWallet("tok1");
        Spinner filter = ((TicketWalletParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).filterSpinner;
        // The entry at index 4 must be the smartcard choice before it is selected.
        assertEquals("Smartcard", filter.getAdapter().getItem(4).toString());
        filter.setSelection(4);
        // First waits for the fragment swap and the customer record request, then for the register
        // prompt to be shown.
        await(() -> placeholder(activity) instanceof SmartcardFragment && asked.size() >= 2);
        await(() -> ((SmartcardFragment) placeholder(activity)).mRegisterSmartcardContainer.isShown());

        // The last request fetches the record of customer 7, the id held in the cookie, with the
        // same token.
        assertEquals("/customers/7 tok1", asked.get(asked.size() - 1));
        assertEquals(activity.getString(R.string.register_for_the_key_smartcard_desc),
                ((SmartcardFragment) placeholder(activity)).mRegisterCopy.getText().toString());
    }

    @Test
    public void serverErrorIsShown() throws Exception {
        // With a 500 status the list shows only its retry control.
        status = 500;
        assertEquals(List.of("Try again"), openWallet("tok1"));
        String message = activity.getString(R.string.error_loading_ticket_wallet);
        assertTrue(SmartcardTest.findText(activity.getWindow().getDecorView(), message).isShown());
    }

    @Test
    public void emptyWalletIsShown() throws Exception {
        body = "{\"result\": [], \"links\": {}}";
        // An empty result yields the empty-state text and a link to buy a ticket.
        assertEquals(List.of("You do not have any tickets", "Buy a train ticket"), openWallet("tok2"));
    }

    @Test
    public void withoutTheCustomerCookieTheLoginPageOpens() {
        HomeActivity activity = openFromMenu("Ticket wallet");
        OtrlWebViewFragment login = (OtrlWebViewFragment) placeholder(activity);

        // Without the cookie the wallet opens the login page and makes no API request.
        assertEquals("https://tickets.example/in-app/login?appVersion=2.12.11", shadowOf(login.mWebView).getLastLoadedUrl());
        assertTrue(asked.isEmpty());
    }

    @Test
    public void trainTicketsOpenTheBookingPageAndPayPalEndsUnpaid() {
        HomeActivity activity = openFromMenu("Train tickets");
        WebView page = ((OtrlWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).mWebView;
        assertEquals("https://booking.example/in-app/search?appVersion=2.12.11", shadowOf(page).getLastLoadedUrl());

        // The payment URL is handed to shouldInterceptRequest as the web view would hand it. After
        // idling, the page is still on the booking search.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                "https://app.example/paypal?clientToken=t1&amount=1250&callback=paid&shippingAddressRequired=false");
        SmartcardTest.idle();
        assertEquals("https://booking.example/in-app/search?appVersion=2.12.11", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aPayPalCallbackWithoutItsCallbackParameterIsIgnored() {
        HomeActivity activity = openFromMenu("Train tickets");
        WebView page = ((OtrlWebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content)).mWebView;

        shadowOf(page).getWebViewClient().shouldInterceptRequest(page,
                "https://app.example/paypal?clientToken=t1&amount=1250&shippingAddressRequired=false");
        SmartcardTest.idle();
        assertEquals("https://booking.example/in-app/search?appVersion=2.12.11", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backAfterACompletedOrderOpensANewBookingPage() {
        HomeActivity activity = openFromMenu("Train tickets");
        Fragment finished = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        WebView page = ((OtrlWebViewFragment) finished).mWebView;
        // After the order-complete URL is intercepted, back replaces the fragment with a new
        // booking page instead of returning to the finished one.
        shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "https://booking.example/in-app/order-complete?order=1");

        activity.onBackPressed();
        SmartcardTest.idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(shown != finished && shown instanceof OtrlWebViewFragment);
        assertEquals("https://booking.example/in-app/search?appVersion=2.12.11",
                shadowOf(((OtrlWebViewFragment) shown).mWebView).getLastLoadedUrl());
    }
}

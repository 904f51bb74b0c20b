/*
 * Runs the read, load and test smartcard screens under Robolectric, using a FakeItsoCard
 * registered as a reader, plus a local HTTP download service for the load and test flows. Each
 * test opens a screen from the home menu, presents a card through presentCard, and then waits with
 * await for a given fragment or a toast. The server records every request body in posted and
 * chooses its answer by the body's prefix, so tests can check both what was sent and what the app
 * showed. forgetTheApp restores the default time zone and stops the server if one was started.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fentarix.rail.android.FreshApp;
import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.ui.activity.HomeActivity;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.ixmeto.rtd.enabler.CardManager;
import com.ixmeto.rtd.enabler.FakeItsoCard;
import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.sun.net.httpserver.HttpServer;
import com.thameslinkgreatnorthern.ontrack.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class SmartcardTest {
    /**
     * Default zone captured when the test instance is created; it is restored after each test
     * because one test changes the JVM-wide default.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Every request body the download service received, in arrival order.
     */
    private final List<String> posted = new ArrayList<>();
    private HttpServer server;
    /**
     * Status sent with every reply from the download service.
     */
    private int status = 200;
    /** What a successful load writes into the card's directory sector. */
    private Consumer<byte[]> written = directory -> { };

    @After
    public void forgetTheApp() {
        TimeZone.setDefault(zone);
        // Only the tests that call startDownloadService create a server, so it can still be null
        // here.
        if (server != null) {
            server.stop(0);
        }
        FreshApp.reset();
    }

    /**
     * The download service on 127.0.0.1: a card's START is answered with a challenge APDU, the
     * card's reply with END,SUCCESS; a product load is stored when it names a card.
     */
    void startDownloadService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            posted.add(body);
            // Every START body gets the same challenge. A RESPONSE body gets END,SUCCESS only when
            // it equals the single expected reply. Any other body counts as a product upload,
            // which succeeds only if it contains a numeric CardId.
            String answer = body.startsWith("START,") ? "APDU,0084000008"
                    : body.startsWith("RESPONSE,") ? (body.equals("RESPONSE,01020304050607089000") ? "END,SUCCESS" : "END,ERROR_RTD_UNSPECIFIED")
                    : "<ResponseMessage><UpdateRequestResponse><message>Stored</message><outcome>"
                    + (body.matches("(?s).*<CardId>\\d+</CardId>.*") ? "SUCCESS" : "REJECTED")
                    + "</outcome><reference>R1</reference></UpdateRequestResponse></ResponseMessage>";
            if (answer.equals("END,SUCCESS")) {
                // On success, sector 9 of the first reader's card is handed to written, so a test
                // can change the directory during the load.
                written.accept(((FakeItsoCard) CardManager.getInstance().filterReaders(false).get(0).helper).sectors.get(9));
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Status 500 goes out with the normal body, so an error test still receives the
            // challenge text.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        PropertyManagerFactory.getInstance().properties.setProperty("smartcard_download_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/download");
        // the Application read the setting when it started: read it again as a start would
        GAGApplication.getInstance().initConfig();
    }

    /** Starts the home screen and clicks the menu item with the given title. */
    public static HomeActivity openFromMenu(String title) {
        FreshApp.bindRequestService();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // findText returns null if the title is not on screen, so the title has to match exactly.
        findText(activity.getWindow().getDecorView(), title).performClick();
        // Moves the looper clock two seconds forward, so work the click delays has run before the
        // card is presented.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    public static TextView findText(View view, String text) {
        // contentEquals compares against the CharSequence directly, so styled text also matches;
        // the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void texts(View view, List<String> out) {
        // isShown also needs every ancestor to be visible, and the walk still goes down into
        // hidden groups, where nothing is added.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    public static void idle() {
        // Unlike JourneyPlannerTest's idle, this moves the looper clock forward 100 ms, so delayed
        // tasks that fall due in that time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void await(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 100 ms looper time plus 10 ms of real sleep, about 50 seconds of
        // looper time; the last call decides the assertion.
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    static Fragment content(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static FakeItsoCard presentCard(HomeActivity activity, Class<?> screen, String failingSw) throws Exception {
        // The expected screen has to be in front before the card is added.
        assertTrue(content(activity).getClass() == screen);
        FakeItsoCard image = new FakeItsoCard();
        // the season and flexi season run to 2040, the day ticket ended in January 2026
        System.arraycopy(ByteUtils.hexToBytes(FakeItsoCard.entry(22, 1, 42, 16000) + FakeItsoCard.entry(22, 5, 42, 16000)),
                0, image.sectors.get(9), 2, 10);
        ITSOCardCMD2 card = new ITSOCardCMD2(image, "AndroidExternalReader");
        // failingSw is passed to the image as given; it is null in every test except the
        // read-failure one.
        image.failingSw = failingSw;
        CardManager.getInstance().addReader(card);
        // The image is returned so a test can change it later, for example by marking it as no
        // longer present.
        return image;
    }

    static List<String> rows(Fragment tickets) {
        ListView list = (ListView) tickets.getView().findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows come from the adapter's getView and not from the ListView's children, so rows
            // off screen are included too. A row without ticket_type is written as footer.
            View row = list.getAdapter().getView(i, null, list);
            TextView type = row.findViewById(R.id.ticket_type);
            rows.add(type == null ? "footer" : type.getText() + " | " + ((TextView) row.findViewById(R.id.ticket_route)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.ticket_valid_until)).getText());
        }
        return rows;
    }

    @Test
    public void presentedCardShowsItsTicketsAndExpiredOnesOnTheirDatesOutsideTheUk() throws Exception {
        // The default zone is moved away from the UK before the screen opens, and the expected
        // dates stay the same.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof SmartcardTabsFragment);

        List<Fragment> pages = content(activity).getChildFragmentManager().getFragments();
        // Page 0 holds the two current tickets and a footer, and page 1 holds the expired ticket.
        assertEquals(List.of("Season Pass | 1234 to 5148 | Valid until 22 October 2040",
                "Flexi Season  | 1234 to 5148 | 8 passes valid from 5 January 2026 until 22 October 2040", "footer"),
                rows(pages.get(0)));
        assertEquals(List.of("Anytime Return | 1234 to 5148 | Expired on 5 January 2026"), rows(pages.get(1)));
        // Reading the card stores its ISRN in the preferences.
        assertEquals(FakeItsoCard.ISRN, PrefsHelperFactory.getInstance().getIsrn());
    }

    @Test
    public void cardReadFailureIsShown() throws Exception {
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, "6982");
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE2]"));
        assertEquals(1, ((ReadSmartcardFragment) content(activity)).viewFlipper.getDisplayedChild());
    }

    @Test
    public void aLoadNotFoundOnTheCardIsReportedOnce() throws Exception {
        PrefsHelperFactory.getInstance().setIsamId("01020304");
        PrefsHelperFactory.getInstance().setIsamSeq("000007");
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE19]"));
        // Along with the RE19 toast, the stored ISAM id has been emptied.
        assertEquals("", PrefsHelperFactory.getInstance().getIsamId());
    }

    @Test
    public void aSeasonTicketOpensItsScreen() throws Exception {
        // The ticket screen's API URL points at port 1 on the loopback address, where no server
        // from this test runs.
        PropertyManagerFactory.getInstance().properties.setProperty("otrl_api_url", "http://127.0.0.1:1");
        HomeActivity activity = openFromMenu("Read smartcard");
        presentCard(activity, ReadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof SmartcardTabsFragment);
        ListView list = content(activity).getChildFragmentManager().getFragments().get(0).getView().findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        await(() -> content(activity) instanceof SmartcardTicketFragment);

        List<String> shown = new ArrayList<>();
        texts(content(activity).getView(), shown);
        // Only the first six texts are compared; the route reads the other way round from the list
        // row.
        assertEquals(List.of("5148 to 1234", "Season Pass", "First Class", "Valid from 5 January 2026 to 22 October 2040",
                "1 Adult", "Price: £256.50"), shown.subList(0, 6));
    }

    @Test
    public void loadingTicketsReachesTheDownloadServiceAndShowsTheResults() throws Exception {
        startDownloadService();
        HomeActivity activity = openFromMenu("Load smartcard");
        presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof LoadSmartcardResultsFragment);

        // The first body starts the session and names the card's ISRN; the second is the card's
        // reply, and it must match exactly for the server to answer END,SUCCESS.
        assertTrue(posted.get(0), posted.get(0).startsWith("START,1,ITSO,") && posted.get(0).contains(FakeItsoCard.ISRN));
        assertEquals("RESPONSE,01020304050607089000", posted.get(1));
        List<String> shown = new ArrayList<>();
        texts(content(activity).getView(), shown);
        // With no products loaded, the results screen shows nothing but the empty message.
        assertEquals(List.of(activity.getString(R.string.smartcard_loaded_empty)), shown);
    }

    @Test
    public void aLoadedProductOfAnotherTypeShowsItsValidity() throws Exception {
        startDownloadService();
        // the load renews the card's entitlement in directory slot 3 until 22 October 2040
        written = directory -> System.arraycopy(ByteUtils.hexToBytes(FakeItsoCard.entry(14, 0, 7, 16000)), 0, directory, 17, 5);
        HomeActivity activity = openFromMenu("Load smartcard");
        presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof LoadSmartcardResultsFragment);

        // The entry written during the load appears as an unknown type with an empty route, placed
        // between two footers.
        assertEquals(List.of("footer", "Unknown ticket type |  | Valid until 22 October 2040", "footer"), rows(content(activity)));
    }

    @Test
    public void aFailingDownloadServiceIsReported() throws Exception {
        startDownloadService();
        // Set after the service has started, so every reply, the START one included, carries
        // status 500; the app stays on the load screen and shows RE16.
        status = 500;
        HomeActivity activity = openFromMenu("Load smartcard");
        presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[ERROR:RE16]"));
        assertTrue(content(activity) instanceof LoadSmartcardFragment);
    }

    @Test
    public void aLoadThatFailedIsStartedAgainOnTheNextTap() throws Exception {
        startDownloadService();
        status = 500;
        HomeActivity activity = openFromMenu("Load smartcard");
        FakeItsoCard card = presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        // the card is taken away and presented again
        status = 200;
        // The first image is marked absent before a new image is presented on the same screen.
        card.present = false;
        presentCard(activity, LoadSmartcardFragment.class, null);
        await(() -> content(activity) instanceof LoadSmartcardResultsFragment);
        // Exactly two START bodies show that the second tap began a new load.
        assertEquals(posted.toString(), 2, posted.stream().filter(body -> body.startsWith("START,")).count());
    }

    @Test
    public void aTestTicketIsUploadedToTheDownloadService() throws Exception {
        startDownloadService();
        HomeActivity activity = openFromMenu("Test smartcard");
        presentCard(activity, UploadSmartcardTicketFragment.class, null);
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Ticket successfully added to server. Use load function to add to card.", ShadowToast.getTextOfLatestToast());
        // The upload must carry the card's ISRN in CardId, which is also what makes the server
        // answer SUCCESS.
        assertTrue(posted.get(0), posted.get(0).contains("<CardId>" + FakeItsoCard.ISRN + "</CardId>"));
    }
}

/*
 * Runs a local HTTP server in place of the download service, pointed to by the config. Each test
 * queues that server's replies and then drives TransactionController or Transaction. It then
 * checks three things: the bodies posted, the Authorization header last sent, and the order of the
 * callback strings recorded in events.
 */
package com.ixmeto.rtd.enabler;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixmeto.rtd.enabler.callback.ITransactionControllerCallback;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.ixmeto.rtd.enabler.types.request.LoadProductRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

/**
 * Runs the download service's side on 127.0.0.1: each posted body is recorded and answered with
 * the next queued reply ("status body").
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionTest implements ITransactionControllerCallback {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }

    /**
     * Request bodies in arrival order; tests read them by index to check what each round trip
     * sent.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * Each request takes the first queued reply, so a test must queue at least as many replies as
     * requests it expects. With an empty queue, removeFirst throws inside the handler.
     */
    private final Deque<String> replies = new ArrayDeque<>();
    /**
     * Callback log that the tests compare as a whole, so its order matters.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Holds the header of the latest request only; each request overwrites it.
     */
    private String authorization;
    private HttpServer server;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the download URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // The limit of 2 keeps spaces inside the body, e.g. "200 END,SUCCESS,Loaded" splits
            // into "200" and "END,SUCCESS,Loaded". A reply without a space gives a one-element
            // array, and reply[1] throws.
            String[] reply = replies.removeFirst().split(" ", 2);
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            // Closing the response stream completes the exchange for the client.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the download URL at this server's /download context. The device id set here is
        // the prefix the first test expects in RequestId.
        AndroidConfigManager.initialize(RuntimeEnvironment.getApplication(), Map.of(ConfigManager.DOWNLOAD_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/download", ConfigManager.DEVICE_ID, "rsp-test"), false);
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    public void onStatus(String status) { }
    public void onCardFinished() { events.add("card finished"); }
    public void onRetry(Outcome outcome) { events.add("retry " + outcome.getCode()); }
    /**
     * The final outcome arrives here for success as well, and is logged as "done <code>"; the
     * tests wait for that entry.
     */
    public void onFailed(Outcome outcome) { events.add("done " + outcome.getCode()); }

    static LoadProductRequest request(String cardId) {
        return new LoadProductRequest(cardId, CardType.ITSO, "rtd-enabler-period").addParam("AmountPaid", 1000)
                .addParam("ValidAtOrFrom", "Zone 1");
    }

    @Test
    public void productLoadIsPostedAndItsResponseRead() throws Exception {
        ConfigManager.getInstance().setCredentials("APP_ID", "APP_SECRET");
        replies.add("200 <ResponseMessage><UpdateRequestResponse><message>Stored</message><outcome>SUCCESS</outcome>"
                + "<reference>R1</reference></UpdateRequestResponse></ResponseMessage>");

        // The load finishes off the test thread, so the test waits for the first event before
        // asserting.
        TransactionController.getController().startProductLoad(request(FakeItsoCard.ISRN), DownloadMode.NO_DOWNLOAD, this);
        ItsoCardTest.await(() -> !events.isEmpty());

        assertEquals(List.of("done SUCCESS"), events);
        String xml = posted.get(0);
        assertTrue(xml, xml.contains("<RequestId>rsp-test_") && xml.contains("<CardId>" + FakeItsoCard.ISRN + "</CardId>"));
        assertTrue(xml, xml.contains("name=\"rtd-enabler-period\"") && xml.contains("<AmountPaid>1000</AmountPaid>"));
        // Basic scheme built from the credentials set at the start of this test.
        assertEquals("Basic QVBQX0lEOkFQUF9TRUNSRVQ=", authorization);
    }

    @Test
    public void refusedOrInvalidLoadsReportWhy() {
        // Only two replies are queued for four calls, because the last two calls must end before
        // reaching the server.
        replies.add("200 <ResponseMessage><UpdateRequestResponse><message>No</message><outcome>REJECTED</outcome>"
                + "<reference>R2</reference></UpdateRequestResponse></ResponseMessage>");
        replies.add("401 denied");
        Transaction transaction = new Transaction();

        // A well-formed reply with outcome REJECTED maps to ERROR_RTD_UNSPECIFIED.
        assertEquals(Outcome.Code.ERROR_RTD_UNSPECIFIED, transaction.downloadProduct(DownloadMode.NO_DOWNLOAD, this, request("1")).getCode());
        assertEquals(Outcome.Code.ERROR_RTD_COMMS_AUTHENTICATION_REQUIRED,
                transaction.downloadProduct(DownloadMode.NO_DOWNLOAD, this, request("1")).getCode());
        // A null card id is refused by validation, with no request posted.
        assertEquals(Outcome.Code.DENIED_PARAMETER_VALIDATION,
                transaction.downloadProduct(DownloadMode.NO_DOWNLOAD, this, request(null)).getCode());
        ConfigManager.getInstance().setEnabled(false);
        // With the enabler disabled nothing is sent, which is why exactly two bodies were posted.
        assertEquals(Outcome.Code.ERROR_RTD_NOT_PERFORMED, transaction.downloadProduct(DownloadMode.NO_DOWNLOAD, this, request("1")).getCode());
        assertEquals(2, posted.size());
    }

    @Test
    public void cardTransactionRelaysApdusAndRetriesAnIsamFailure() throws Exception {
        FakeItsoCard image = new FakeItsoCard();
        ITSOCardCMD2 card = new ITSOCardCMD2(image, "AndroidExternalReader");
        CardManager.getInstance().addReader(card);
        // The replies pair up as two rounds of one APDU then an END. The first round ends with an
        // ISAM error, which triggers a retry. The second round ends with SUCCESS.
        replies.addAll(List.of("200 APDU,00B0810000", "200 END,ERROR_RTD_ISAM_ERROR", "200 APDU,00B0810000",
                "200 END,SUCCESS,Loaded"));

        TransactionController.getController().startTransaction(FakeItsoCard.ISRN, CardType.ITSO, this);
        ItsoCardTest.await(() -> events.contains("done SUCCESS"));

        // Each round reports card finished before its outcome; only the ISAM error goes through
        // onRetry.
        assertEquals(List.of("card finished", "retry ERROR_RTD_ISAM_ERROR", "card finished", "done SUCCESS"), events);
        assertTrue(posted.get(0), posted.get(0).startsWith("START,1,ITSO,ANY,ANY," + FakeItsoCard.SHELL + ",C30101C7023F00,0102030405060708"));
        // The second post relays the card's answer to the APDU, ending in the ISO 7816 success
        // status word 9000.
        assertTrue(posted.get(1), posted.get(1).startsWith("RESPONSE,2C01") && posted.get(1).endsWith("9000"));
        // The reader's card is marked invalidated once the transaction ends.
        assertTrue(card.isInvalidated());
    }
}

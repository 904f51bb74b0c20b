/*
 * Checks that a BaseRequest subclass sends its method, headers and body over OkHttp and hands the
 * response body to parseResponse even when the status is an error. Before each test a local
 * HttpServer starts on a free port and echoes the method, three headers and the body as one
 * space-separated line. TextRequest builds its URL from that server's port and parses the answer
 * back to a String, so each assertion compares what was sent with what arrived. The handler reads
 * the status field on every exchange, so changing it mid-test changes the next answer only; the
 * server stops after each test.
 */
package com.fentarix.rail.android.io.request;

import com.fentarix.rail.android.FreshApp;
import static org.junit.Assert.assertEquals;

import com.squareup.okhttp.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request is sent to a server on this machine, which answers with what it received.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    @After
    public void forgetTheApp() {
        FreshApp.reset();
    }


    private HttpServer server;
    /**
     * Read by the handler for each exchange; the test sets it to 500 before its second request so
     * that answer carries an error status.
     */
    private int status = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which getUrl reads back from the server
        // address; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // HttpServer header lookups ignore case, so the "Content-type" key the request sets is
            // found as "Content-Type"; getFirst gives null for a missing header, which would show
            // as "null" in the echo.
            String received = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("SOAPAction")
                    + " " + exchange.getRequestHeaders().getFirst("Authorization")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            byte[] answer = received.getBytes(StandardCharsets.UTF_8);
            // Passing the exact byte count sends a fixed-length response rather than a chunked
            // one.
            exchange.sendResponseHeaders(status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsHeadersAndBodyAndParsesTheAnswerWhateverItsStatus() throws Exception {
        TextRequest request = new TextRequest(BaseRequest.RequestMethod.POST);
        // The expected credential has no trailing line break, so the header reaches the server
        // without the one getHeaders appends.
        assertEquals("POST GetDepartureBoard Basic dXNlcjpwdw== text/xml; charset=\"utf-8\" <body/>",
                request.loadDataFromNetwork());

        // A SOAP fault comes with an error status; its body still reaches the parser.
        status = 500;
        // A GET carries no body, so the echo ends with the space before the empty body; with
        // status 500 loadDataFromNetwork still returns the parsed text instead of failing.
        assertEquals("GET GetDepartureBoard Basic dXNlcjpwdw== text/xml; charset=\"utf-8\" ",
                new TextRequest(BaseRequest.RequestMethod.GET).loadDataFromNetwork());
    }

    /**
     * Copies the stream in chunks of at most 1024 bytes until read reports the end with -1.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Inner rather than static so getUrl can reach the running test's server; the constructor
     * names String as the result type and gives the request its own OkHttpClient.
     */
    private class TextRequest extends BaseRequest<String> {
        private final RequestMethod method;

        TextRequest(RequestMethod method) {
            super(String.class);
            this.method = method;
            setOkHttpClient(new OkHttpClient());
        }

        @Override
        public String getUrl() {
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/ldb";
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("SOAPAction", "GetDepartureBoard");
            headers.put("Content-type", "text/xml; charset=\"utf-8\"");
            // A Base64 credential ends with a line break.
            headers.put("Authorization", "Basic dXNlcjpwdw==\n");
            return headers;
        }

        @Override
        public RequestMethod getRequestMethod() {
            return method;
        }

        @Override
        public String getRequestBody() {
            return "<body/>";
        }

        @Override
        public String parseResponse(InputStream stream) throws IOException {
            // The whole response is decoded as UTF-8, so the server's echo line becomes the
            // request's result.
            return new String(readAll(stream), StandardCharsets.UTF_8);
        }
    }
}

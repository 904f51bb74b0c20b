package com.fentarix.rail.android.io.request;

import com.octo.android.robospice.okhttp.OkHttpSpiceRequest;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.InputStream;
import java.util.Map;

/**
 * Robospice request run on the spice service's OkHttp client: builds the HTTP call from the
 * subclass's url, headers, method and body, and hands the response body to parseResponse.
 */
public abstract class BaseRequest<T> extends OkHttpSpiceRequest<T> {

    /**
     * The HTTP methods the requests use; only POST carries a body.
     */
    public enum RequestMethod {
        GET,
        POST
    }

    public BaseRequest(Class<T> clazz) {
        super(clazz);
    }

    public abstract String getUrl();

    public abstract Map<String, String> getHeaders();

    public abstract RequestMethod getRequestMethod();

    /**
     * The body sent with a POST; not read for a GET.
     */
    public abstract String getRequestBody() throws Exception;

    public abstract T parseResponse(InputStream stream) throws Exception;

    @Override
    public T loadDataFromNetwork() throws Exception {
        final Request.Builder builder = new Request.Builder().url(getUrl());
        String contentType = null;
        final Map<String, String> headers = getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp rejects header values with line breaks, such as the trailing newline of
                // a Base64 encoded credential, so values are trimmed.
                builder.header(header.getKey(), header.getValue().trim());
                // The Content-type header also sets the body's media type. The stored value is
                // untrimmed, and if several keys match, the last one wins.
                if ("Content-type".equalsIgnoreCase(header.getKey())) {
                    contentType = header.getValue();
                }
            }
        }

        RequestBody body = null;
        if (RequestMethod.POST == getRequestMethod()) {
            // With no Content-type header the body is sent with a null media type.
            body = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, getRequestBody());
        }
        // A GET passes a null body, because OkHttp rejects a body on a method that takes none.
        builder.method(getRequestMethod().name(), body);

        // SOAP faults come with an error status, so the body is parsed whatever the status; the
        // handler tells a fault from a result.
        final Response response = getOkHttpClient().newCall(builder.build()).execute();
        final InputStream stream = response.body().byteStream();
        try {
            return parseResponse(stream);
        } finally {
            // The stream is closed even when parsing throws.
            stream.close();
        }
    }
}

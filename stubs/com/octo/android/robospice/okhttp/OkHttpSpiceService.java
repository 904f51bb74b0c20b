package com.octo.android.robospice.okhttp;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.okhttp.OkHttpClient;

import java.util.Set;

/**
 * Stand-in for robospice-okhttp's OkHttpSpiceService (not served by any registry): a robospice
 * SpiceService that owns one OkHttp client and hands it to every OkHttpSpiceRequest it runs.
 */
public abstract class OkHttpSpiceService extends SpiceService {

    private OkHttpClient okHttpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        okHttpClient = createOkHttpClient();
    }

    /**
     * The client shared by the requests of this service; override to configure it.
     */
    protected OkHttpClient createOkHttpClient() {
        return new OkHttpClient();
    }

    protected final OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    @Override
    public void addRequest(CachedSpiceRequest<?> request, Set<RequestListener<?>> listRequestListener) {
        if (request.getSpiceRequest() instanceof OkHttpSpiceRequest) {
            ((OkHttpSpiceRequest<?>) request.getSpiceRequest()).setOkHttpClient(okHttpClient);
        }
        super.addRequest(request, listRequestListener);
    }
}

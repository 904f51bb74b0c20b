/*
 * Configures a Retrofit 1 rest adapter whose endpoint comes from getOtrlApiUrl in the settings.
 * Its HTTP client comes from the application, with a disk cache attached. CACHE_INTERCEPTOR is a
 * separate interceptor that forces cached responses to be used.
 */
package com.fentarix.rail.android.io.retrofit;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class OtrlRestAdapterBuilder extends RestAdapter.Builder {

    public static final Interceptor CACHE_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // The request accepts cached entries up to 365 days stale. The response header is
            // rewritten to max-age=31536000 (365 × 86400 seconds) with only-if-cached, so the
            // cache treats the stored entry as fresh for a year.
            return chain.proceed(
                    chain.request()
                            .newBuilder()
                            .cacheControl(
                                    new CacheControl.Builder()
                                            .maxStale(365, TimeUnit.DAYS)
                                            .build())
                            .build())
                    .newBuilder()
                    .header("Cache-Control",
                            String.format("max-age=%d, only-if-cached",
                                    TimeUnit.DAYS.toSeconds(365)))
                    .build();
        }
    };

    public OtrlRestAdapterBuilder() {
        setEndpoint(PropertyManagerFactory.getInstance().getOtrlApiUrl());

        final OkHttpClient client = GAGApplication.getInstance().createHttpClient();
        File cachedDir = new File(GAGApplication.getInstance().getApplicationContext()
                .getCacheDir(), "okHttpCache");
        // The cache holds 10 × 1024 × 1024 = 10,485,760 bytes in the okHttpCache folder under the
        // app cache directory.
        client.setCache(
                new Cache(cachedDir, 10 * 1024 * 1024)
        );

        final OkClient okClient = new OkClient(client);

        setClient(okClient);
    }
}

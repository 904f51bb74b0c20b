/*
 * Builds and caches one shared Retrofit instance for the seating API, with OkHttp timeouts and a
 * Gson converter that skips Realm-typed fields. getApiClient and getClient share the same cached
 * field, so whichever runs first creates the client and both return it afterwards. The context
 * argument is not used when building.
 */
package com.fentarix.rail.android.io.model.nre.json;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class apiClient {

    /**
     * Used for both the connect and read timeouts, in seconds.
     */
    private static int API_TIMEOUT = 65;
    private static int UNATHORISED_STATUS_CODE = 401;

    private static Retrofit apiClient;
    private static Retrofit apiRtiClient;

    public static Retrofit getApiClient(final Context context) {
        // Created lazily on first use. Once set, the field is returned unchanged for the rest of
        // the process.
        if (apiClient == null) {
            apiClient = getRetrofitClient("https://api.rail-operator.example/", API_TIMEOUT, context);
        }
        return apiClient;
    }

    public static Retrofit getClient(final Context context) {
        if (apiClient == null) {
            apiClient = getRetrofitClient("https://api.rail-operator.example/", API_TIMEOUT, null);
        }
        return apiClient;
    }

    private static Retrofit getRetrofitClient(String baseUrl, final long  timeout, final Context context)  {
        // Client using the given timeout (in seconds) and two enabled connection flags
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .build();

        // Skips fields matching RealmObject
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Skips only fields whose declared type is exactly RealmObject. Fields
                        // typed as a RealmObject subclass are still serialized, because the test
                        // uses equals rather than isAssignableFrom.
                        return f.getDeclaredClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        // No class is excluded as a whole.
                        return false;
                    }
                })
                .create();

        // Retrofit.Builder rejects an empty base URL.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(LenientGsonConverterFactory.create(gson))
                .build();
    }
}

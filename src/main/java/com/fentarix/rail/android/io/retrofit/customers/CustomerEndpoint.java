/*
 * Retrofit 1 call that fetches one customer by id and delivers the result asynchronously through
 * the callback.
 */
package com.fentarix.rail.android.io.retrofit.customers;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface CustomerEndpoint {

    @GET("/customers/{cid}")
    void get(@Path("cid") String cid, Callback<CustomerResponse> callback);
}

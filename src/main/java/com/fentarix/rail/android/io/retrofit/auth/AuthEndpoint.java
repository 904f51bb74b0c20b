/*
 * Retrofit 1 call that sends a DELETE for the given customer token. The result arrives
 * asynchronously through a callback typed as OrderResponse.
 */
package com.fentarix.rail.android.io.retrofit.auth;

import com.fentarix.rail.android.io.retrofit.orders.OrderResponse;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.Path;

public interface AuthEndpoint {

    @DELETE("/customers/auth/{customerToken}")
    void logOut(@Path("customerToken") String customerToken, Callback<OrderResponse> callback);
}

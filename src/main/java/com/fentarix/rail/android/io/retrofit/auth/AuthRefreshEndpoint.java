/*
 * Synchronous Retrofit 1 call that posts a refresh request and returns the body as
 * AuthRefreshResponse.
 */
package com.fentarix.rail.android.io.retrofit.auth;

import retrofit.http.Body;
import retrofit.http.POST;

public interface AuthRefreshEndpoint {

    @POST("/customers/auth/refresh")
    AuthRefreshResponse refreshCustomerToken(@Body AuthRefreshRequest request);
}

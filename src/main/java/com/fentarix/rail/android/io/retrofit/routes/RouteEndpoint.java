/*
 * Synchronous Retrofit 1 call that fetches one route by its route code.
 */
package com.fentarix.rail.android.io.retrofit.routes;

import retrofit.http.GET;
import retrofit.http.Path;

public interface RouteEndpoint {

    @GET("/data/routes/{routeCode}")
    RouteResponse getRoute(@Path("routeCode") String routeCode);
}

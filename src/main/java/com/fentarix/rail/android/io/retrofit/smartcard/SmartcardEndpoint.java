/*
 * Retrofit 1 interface for smartcard calls. Methods that take a Callback run asynchronously and
 * report through it, while the getSmartcard overload without one blocks and returns the parsed
 * SmartcardResponse. Activation posts an arbitrary body with brand, timestamp and signature
 * headers, and route lookup sends a signature header.
 */
package com.fentarix.rail.android.io.retrofit.smartcard;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public interface SmartcardEndpoint  {

    @GET("/customers/{cid}/smartcard")
    void getSmartcard(@Path("cid") String cid, Callback<SmartcardResponse> callback);
    
    @GET("/customers/{cid}/smartcard")
    SmartcardResponse getSmartcard(@Path("cid") String cid);

    @POST("/rtd-activation/activate")
    void activatflexiticket(@Header ("X-Brand-Id") String xBrandId, @Header("x-timestamp") String xtimestamp,
                     @Header("x-signature") String xsignature, @Body Object request, Callback<Object> callback);

    @GET("/data/routes/{routeCode}")
    void getRouteInfo(@Path("routeCode") String routeCode, @Header ("x-signature") String xsignature,
                            Callback<RouteResponse> callback);

}

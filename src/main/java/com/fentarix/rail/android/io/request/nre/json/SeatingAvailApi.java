/*
 * Retrofit 2 calls for service outlook and service details. The leading slash on the POST path
 * resolves against the host root, while the GET path resolves relative to the base URL's path.
 */
package com.fentarix.rail.android.io.request.nre.json;

import com.fentarix.rail.android.io.model.nre.json.ServiceInfo;
import com.fentarix.rail.android.io.model.nre.json.ServiceOutlook;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Seating availability API
 */
public interface SeatingAvailApi {

    @POST("/departure-boards/service-outlook")
    Call<ServiceOutlook> postServiceOutlook(@Body Object body);

    @GET("departure-boards/service/{service}")
    Call<ServiceInfo> getServiceInfo(@Path("service") String service);

}

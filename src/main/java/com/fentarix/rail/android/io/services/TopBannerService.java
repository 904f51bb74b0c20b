/*
 * Retrofit interface that fetches disruption messages for an operator; the API key goes in the
 * X-ApiKey header and the operator code in the tocid query parameter.
 */
package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.nre.MessageApi;

import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Query;

import rx.Observable;

public interface TopBannerService {

    @GET("/disruptions/getmessages")
    Observable<MessageApi> getMessage(@Header("X-ApiKey") String apiKey,
                                      @Query("tocid") String operatorCode);


}

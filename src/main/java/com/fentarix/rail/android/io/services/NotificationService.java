/*
 * Retrofit interface that fetches a NotificationResponse as an Observable, sending the given value
 * as the crs query parameter.
 */
package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface NotificationService {

    @GET("/exports/onTrack/notifications.php")
    Observable<NotificationResponse> getNotifications(@Query("crs") String crs);
}

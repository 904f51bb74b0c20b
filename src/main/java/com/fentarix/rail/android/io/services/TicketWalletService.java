/*
 * Retrofit interface that sends a GET to the notifications export path, with the useId argument as
 * the userId query parameter.
 */
package com.fentarix.rail.android.io.services;

import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface TicketWalletService {
    @GET("/exports/onTrack/notifications.php")
    Observable<NotificationResponse> getTickets(@Query("userId") String useId);
}

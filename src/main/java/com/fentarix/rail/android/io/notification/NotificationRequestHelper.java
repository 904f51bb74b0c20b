/*
 * Fetches notifications for a set of station codes from a Retrofit REST service, stores them, then
 * reports the outcome to a callback. The constructor builds a Gson instance that uses
 * NotificationTypeAdapter for Notification items and wires it into the service with the configured
 * notifications endpoint and the application's HTTP client. loadNotifications joins the codes and
 * maps each response through a step that replaces all stored notifications. It then subscribes
 * with actions that call onNotificationsLoaded or onNotificationsFailed. The subscription is kept
 * so cancel can unsubscribe.
 */
package com.fentarix.rail.android.io.notification;

import android.text.TextUtils;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.model.imaginet.NotificationResponse;
import com.fentarix.rail.android.io.services.NotificationService;
import com.fentarix.rail.android.util.PropertyManagerFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

public class NotificationRequestHelper {
    public final NotificationService service;
    public final INotificationsCallback callback;
    public final Gson gson;
    public Subscription subscription;

    public NotificationRequestHelper(INotificationsCallback callback) {
        this.callback = callback;
        // Registering the adapter means every Notification inside a response is built by
        // NotificationTypeAdapter, so one bad date or unknown relevance fails conversion of the
        // whole response.
        this.gson = new GsonBuilder().registerTypeAdapter(Notification.class, new NotificationTypeAdapter()).create();
        this.service = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setEndpoint(PropertyManagerFactory.getInstance().getNotificationsUrl())
                .setClient(new OkClient(GAGApplication.getInstance().createHttpClient()))
                .build()
                .create(NotificationService.class);
    }

    public final Func1<NotificationResponse, NotificationResponse> createSaveResponseFunc() {
        return new Func1<NotificationResponse, NotificationResponse>() {
            @Override
            public NotificationResponse call(NotificationResponse notificationResponse) {
                // Saving runs inside map, before the subscriber's success action, so
                // onNotificationsLoaded is called only after the store has been replaced; the
                // response passes on unchanged.
                NotificationHelper.replaceAll(notificationResponse.getNotifications());
                return notificationResponse;
            }
        };
    }

    public final Action1 createSuccessAction() {
        return new Action1<NotificationResponse>() {
            @Override
            public void call(NotificationResponse notificationResponse) {
                callback.onNotificationsLoaded();
            }
        };
    }

    public final Action1<Throwable> createErrorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                callback.onNotificationsFailed();
            }
        };
    }

    public void loadNotifications(String[] crs) {
        // For example, {"KGX", "EDB"} becomes "KGX,EDB".
        final String stations = TextUtils.join(",", crs);
        // Each call overwrites the field, so cancel only stops the most recent request.
        subscription = service.getNotifications(stations)
                .map(createSaveResponseFunc())
                .subscribe(createSuccessAction(), createErrorAction());
    }

    public void cancel() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}

/*
 * Lets the notifications request report success or failure to its caller.
 */
package com.fentarix.rail.android.io.notification;

public interface INotificationsCallback {
    void onNotificationsLoaded();
    void onNotificationsFailed();
}

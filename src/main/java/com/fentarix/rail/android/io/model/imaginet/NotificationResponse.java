/*
 * Gson target for a notifications payload: the JSON array under "messages" fills the notifications
 * list, which stays null when that key is absent.
 */
package com.fentarix.rail.android.io.model.imaginet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("ALL")
public class NotificationResponse {
    @SerializedName("messages")
    @Expose
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}

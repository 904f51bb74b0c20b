/*
 * Runs as background work that fetches notifications and shows those now due as one grouped system
 * notification. onHandleWork calls requestNotifications, which cancels any earlier request helper
 * and passes the strings read from notificationsCrsUri to a new helper. On success,
 * showNotifications reads unseen rows whose start has passed and builds an inbox-style
 * notification that opens StartActivity with their ids. It marks those rows seen and then posts
 * the notification. onCreate registers the notification channel on Android O and later, under the
 * same id the builder uses.
 */
package com.fentarix.rail.android.io.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.io.model.imaginet.NotificationHelper;
import com.fentarix.rail.android.io.notification.INotificationsCallback;
import com.fentarix.rail.android.io.notification.NotificationRequestHelper;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.ui.activity.StartActivity;
import com.fentarix.rail.android.util.QLog;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmService extends JobIntentService {
    /**
     * Seeded from the clock; each showNotifications call takes one value and uses it both as the
     * notification id and as an intent category.
     */
    public static final Random random = new Random(System.currentTimeMillis());
    /**
     * Holds the current request; it is replaced on each requestNotifications call and cancelled
     * when its callback fires.
     */
    public NotificationRequestHelper requestHelper;

    /**
     * Lets the anonymous callback read the field at the time it fires, which may already hold a
     * newer helper than the one that made the call.
     */
    public static NotificationRequestHelper getRequestHelper(AlarmService service) {
        return service.requestHelper;
    }

    public static void showNotifications() {
        final NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        final List<String> notifications = new ArrayList<>();
        // Only rows not yet seen whose start (epoch milliseconds) is before now are selected.
        final Cursor cursor = GAGApplication.getInstance().getContentResolver().query(JourneyContract.Notifications.notificationsUri,
                JourneyContract.Notifications.projection,
                "seen = 0 AND start < ? ",
                new String[]{String.valueOf(System.currentTimeMillis())},
                null);
        // With no due rows nothing is posted and nothing is marked seen.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Notification notification = NotificationHelper.fromCursor(cursor, false);
                inboxStyle.addLine(notification.getTitle());
                // Row ids are kept as strings because they serve both as the intent extra and as
                // the IN list in markNotificationsSeen.
                notifications.add(String.valueOf(notification.getNotificationId()));
            }
            cursor.close();
        } else {
            cursor.close();
            return;
        }
        NotificationManager notificationManager = (NotificationManager) GAGApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        int nextInt = random.nextInt();
        Intent intent = new Intent(GAGApplication.getInstance(), StartActivity.class);
        intent.setAction("INTENT_ACTION_NOTIFICATION");
        intent.putExtra("extra_notifications", (ArrayList<String>)notifications);
        // A category that differs per call makes this intent unequal to earlier ones, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras held by a PendingIntent from an
        // earlier notification.
        intent.addCategory(String.valueOf(nextInt));

        PendingIntent pendingIntent = PendingIntent.getActivity(GAGApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(GAGApplication.getInstance(), AlarmService.class.getSimpleName())
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(GAGApplication.getInstance().getString(R.string.notification_title))
                .setGroup("notifications_group")
                .setSubText(GAGApplication.getInstance().getString(R.string.app_name))
                .setStyle(inboxStyle)
                .setDefaults(android.app.Notification.DEFAULT_SOUND)
                .setDefaults(android.app.Notification.DEFAULT_VIBRATE)
                .setColor(GAGApplication.getInstance().getResources().getColor(R.color.gag_primary))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);
        // Rows are marked seen before posting, so the next run's query leaves them out.
        markNotificationsSeen(notifications);
        notificationManager.notify(nextInt, builder.build());
    }

    public static void markNotificationsSeen(List<String> notifications) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("seen", 1);
        // For ids [3, 7, 12] this gives "_id IN (3,7,12)"; showNotifications reaches this call
        // only with at least one id.
        String whereIn = "_id IN (" + TextUtils.join(",", notifications) + ")";
        GAGApplication.getInstance().getContentResolver().update(JourneyContract.Notifications.notificationsUri, contentValues, whereIn, null);
    }

    @Override
    public void onHandleWork(Intent intent) {
        requestNotifications();
    }

    /**
     * Collects column index 1 of every row from notificationsCrsUri; these strings are the input
     * for loadNotifications.
     */
    public String[] getNotificationTexts() {
        List<String> notifications = new ArrayList<>();
        Cursor cursor = getContentResolver().query(JourneyContract.Notifications.notificationsCrsUri, null, null, null, null);
        while (cursor.moveToNext()) {
            notifications.add(cursor.getString(1));
        }
        cursor.close();
        String[] notificationsText = new String[notifications.size()];
        return notifications.toArray(notificationsText);
    }

    public void requestNotifications() {
        QLog.verbose("requesting notifications");
        if (requestHelper != null) {
            // Cancels any earlier helper before the field is replaced.
            requestHelper.cancel();
        }
        requestHelper = new NotificationRequestHelper(new INotificationsCallback() {
            @Override
            public void onNotificationsLoaded() {
                QLog.verbose("Notifications received");
                // The provider query runs only after loading reports success; on failure nothing
                // is shown.
                showNotifications();
                if (getRequestHelper(AlarmService.this) != null) {
                    getRequestHelper(AlarmService.this).cancel();
                }
            }

            @Override
            public void onNotificationsFailed() {
                QLog.verbose("Failed to request notifications");
                if (getRequestHelper(AlarmService.this) != null) {
                    getRequestHelper(AlarmService.this).cancel();
                }
            }
        });
        requestHelper.loadNotifications(getNotificationTexts());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The channel id is the class's simple name, the same id showNotifications passes to its
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(AlarmService.class.getSimpleName(),
                    AlarmService.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }
}

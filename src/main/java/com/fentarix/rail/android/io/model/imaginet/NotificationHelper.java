/*
 * Converts notifications between objects and provider rows, and replaces the stored set in one
 * batch. toContentValues and fromCursor map the same column names in opposite directions, so a
 * column renamed in one must be renamed in the other. replaceAll uses toContentValues to write a
 * fresh list through the app's content resolver.
 */
package com.fentarix.rail.android.io.model.imaginet;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;
import com.fentarix.rail.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static ContentValues toContentValues(final Notification notification) {
        final ContentValues contentValues = new ContentValues(9);
        contentValues.put("_id", notification.getNotificationId());
        contentValues.put("title", notification.getTitle());
        contentValues.put("body", notification.getBody());
        contentValues.put("start", notification.getStartTime());
        contentValues.put("end", notification.getEndTime());
        contentValues.put("weight", notification.getWeight());
        // Stores the enum's integer code. fromCursor reads it back through Relevance.fromInt,
        // which throws for any code other than 0 or 1.
        contentValues.put("relevance", notification.getRelevance().relevance);
        contentValues.put("seen", notification.isSeen() ? 1 : 0);
        contentValues.put("stations", notification.getStationsString());
        return contentValues;
    }

    // Passing false as the first flag reads the current row without moving to the first one
    @SuppressWarnings("SameParameterValue")
    public static Notification fromCursor(final Cursor cursor,
                                          final boolean... moveToFirst) {
        // With no flag, or a first flag of true, the cursor is moved to its first row, and null is
        // returned if that fails, as on an empty cursor. Skipping the move means the caller must
        // already have the cursor on a valid row.
        if ((moveToFirst != null && moveToFirst.length != 0 && !moveToFirst[0])
                || cursor.moveToFirst()) {
            final Notification notification = new Notification();
            notification.setNotificationId(cursor.getInt(cursor.getColumnIndex("_id")));
            notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            notification.setBody(cursor.getString(cursor.getColumnIndex("body")));
            notification.setStartTime(cursor.getLong(cursor.getColumnIndex("start")));
            notification.setEndTime(cursor.getLong(cursor.getColumnIndex("end")));
            notification.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
            notification.setRelevance(
                    Notification.Relevance.fromInt(cursor.getInt(cursor.getColumnIndex("relevance"))));
            // A null or empty stations column leaves stations null. Because getStationsString also
            // writes null for ALL notifications, those come back with no stations.
            notification.parseStations(cursor.getString(cursor.getColumnIndex("stations")));
            // Only a stored 1 reads as seen; any other number reads as unseen.
            notification.setSeen(cursor.getInt(cursor.getColumnIndex("seen")) == 1);
            notification.setInsertTimestamp(TimeUtils.parseDefaultDate(cursor.getString(cursor.getColumnIndex
                    ("insert_timestamp"))));
            return notification;
        }

        return null;
    }

    public static void replaceAll(final List<Notification> notifications) {
        final ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();
        // Unseen rows are deleted first, and rows already marked seen are kept, so the incoming
        // list replaces only unseen entries. With an empty list, this delete is the only
        // operation.
        contentProviderOperations.add(ContentProviderOperation.newDelete(JourneyContract.Notifications.notificationsUri)
                .withSelection("seen" + "=?", new String[]{"0"})
                .build());

        for (final Notification notification : notifications) {
            // Each insert targets a path built from the notification id and carries the full
            // mapped row, which holds that same id as _id.
            contentProviderOperations.add(ContentProviderOperation.newInsert(JourneyContract.Notifications.buildPathUri(String.valueOf(notification.getNotificationId())))
                    .withValues(toContentValues(notification))
                    .build());
        }

        try {
            GAGApplication.getInstance().getContentResolver().applyBatch(
                    "com.thameslinkgreatnorthern.ontrack.provider", contentProviderOperations);
        } catch (RemoteException | OperationApplicationException e) {
            // Failures are printed and logged, then swallowed, so callers get no sign that the
            // replacement did not happen.
            e.printStackTrace();
            QLog.logException(e);
        }
    }
}

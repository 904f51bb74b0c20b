/*
 * Maps Route objects to provider rows and writes a whole board back in one batch. toContentValues
 * copies every field except highlighted into snake_case columns, so this path does not store the
 * highlighted flag. updateRoutes turns each route of a Rainbowboard into an update operation.
 */
package com.fentarix.rail.android.io.model.nexusalpha;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;

import java.util.ArrayList;

public final class RouteHelper {
    private RouteHelper() {
        /*no-op*/
    }

    public static ContentValues toContentValues(final Route route) {
        final ContentValues contentValues = new ContentValues(8);
        contentValues.put("_id", route.getRouteId());
        contentValues.put("route_name", route.getRouteName());
        contentValues.put("sequence", route.getSequence());
        contentValues.put("status_name", route.getStatusName());
        contentValues.put("status_id", route.getStatusId());
        contentValues.put("group_name", route.getGroupName());
        contentValues.put("background_color", route.getBackgroundColor());
        contentValues.put("foreground_color", route.getForegroundColor());
        contentValues.put("traffic_light", route.getTrafficLight());
        return contentValues;
    }

    public static void updateRoutes(final Rainbowboard rainbowboard) {
        final ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

        // Builds one update per route, in the board's list order. An empty board produces an empty
        // batch.
        for (final Route route : rainbowboard.getRoutes()) {
            contentProviderOperations.add(ContentProviderOperation.newUpdate(JourneyContract.RainbowBoardRoute.rainbowBoardRouteUri)
                    .withValues(toContentValues(route))
                    .build());
        }

        try {
            GAGApplication.getInstance().getContentResolver().applyBatch(
                    "com.thameslinkgreatnorthern.ontrack.provider", contentProviderOperations);
            // The last-updated time is recorded only after applyBatch returns without throwing, so
            // a failed batch leaves the previous time in place.
            PrefsHelperFactory.getInstance().setRainbowLastUpdated(System.currentTimeMillis());
        } catch (RemoteException | OperationApplicationException e) {
            // Errors are printed, logged and swallowed, and the caller is not told.
            e.printStackTrace();
            QLog.logException(e);
        }
    }
}

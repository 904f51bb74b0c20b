/*
 * Writes station flags to the journey content provider off the main thread with AsyncQueryHandler
 * updates, each addressed by the station's CRS URI. recentValues and savedValues build the
 * ContentValues: marking as recent stamps a timestamp, saving stamps a saved timestamp with alias
 * and icon, and removing zeroes the timestamp and blanks both text columns. On completion, a log
 * line is written only for save and remove tokens, and only when at least one row was changed.
 */
package com.fentarix.rail.android.ui.fragment.stations;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.QLog;

/**
 * Saves, removes and marks stations as recent asynchronously.
 * Tokens: 0 = save, 1 = remove, 2 = recent update.
 */
public class SaveStationAsyncQueryHandler extends AsyncQueryHandler {

    /**
     * true stores the current time in milliseconds and false stores 0L.
     */
    public final ContentValues recentValues(boolean value) {
        ContentValues values = new ContentValues(1);
        values.put("recent_timestamp",
                value ? System.currentTimeMillis() : 0L);
        return values;
    }

    /**
     * When saving, a null alias leaves the alias column untouched, while a null icon becomes
     * StationIcon.DEFAULT. For example, savedValues(true, null, null) writes saved_timestamp=now
     * and icon=DEFAULT.toString(). Removing writes 0 and two empty strings.
     */
    public final ContentValues savedValues(boolean savedOn, String alias, StationIcon icon) {
        ContentValues values = new ContentValues(2);
        values.put("saved_timestamp",
                savedOn ? System.currentTimeMillis() : 0L);
        if (savedOn) {
            if (alias != null) {
                values.put("alias", alias);
            }
            values.put("icon", (icon == null ? StationIcon.DEFAULT : icon).toString());
        } else {
            values.put("alias", "");
            values.put("icon", "");
        }
        return values;
    }

    public SaveStationAsyncQueryHandler(Context context, ContentResolver cr) {
        super(cr);
    }

    public void updateRecent(String crsCode) {
        startUpdate(2, null,
                JourneyContract.Stations.uriForCrs(crsCode),
                recentValues(true),
                null,
                null);
    }

    public void save(String crsCode, String alias, StationIcon icon) {
        startUpdate(0, null,
                JourneyContract.Stations.uriForCrs(crsCode),
                savedValues(true, alias, icon == null ? StationIcon.DEFAULT : icon),
                null,
                null);
    }

    public void remove(String crsCode) {
        startUpdate(1, null,
                JourneyContract.Stations.uriForCrs(crsCode),
                savedValues(false, null, null),
                null,
                null);
    }

    @Override
    public void onUpdateComplete(int token, Object cookie, int result) {
        super.onUpdateComplete(token, cookie, result);
        // result is the number of rows updated, so 0 means no station matched the CRS URI. Token 2
        // passes the check but has no case, so recent updates are never logged.
        if (result <= 0) {
            // don't do anything if the operation failed for some reason
            return;
        }
        switch (token) {
            case 0:
                QLog.log("Saved Station");
                break;
            case 1:
                QLog.log("Saved removed");
                break;
        }
    }
}

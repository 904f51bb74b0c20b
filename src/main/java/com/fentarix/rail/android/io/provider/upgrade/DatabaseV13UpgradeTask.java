package com.fentarix.rail.android.io.provider.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fentarix.rail.android.io.provider.JourneyContract;
import com.fentarix.rail.android.util.DatabaseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

/**
 * Schema upgrade to version 13: creates top_banner and replaces station data from the upgrade
 * file, while keeping each saved station's user fields.
 */
public class DatabaseV13UpgradeTask implements Runnable {
    public final SQLiteDatabase database;
    public final Context context;

    public DatabaseV13UpgradeTask(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    @Override
    public void run() {
        // Created before this step's own transaction, but inside the upgrade's, so a failed import
        // below rolls this back too.
        database.execSQL("CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT,  severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)");

        database.beginTransaction();
        try {
            // The saved stations are read before nre_stations is cleared, so the alias, timestamps
            // and icon can be written back afterwards.
            Cursor cursor = JourneyContract.Stations
                .querySaved(database, "nre_stations", new String[]{
                    "crs",
                    "name",
                    "alias",
                    "recent_timestamp",
                    "saved_timestamp",
                    "icon"
                });
            // Places the cursor on the first row so the loop below can read a row and then
            // advance.
            cursor.moveToNext();

            database.delete("tfl_line_status", null, null);

            database.delete("nre_stations", null, null);

            // Delete foreign keys
            database.delete("nre_stations_accessibility", null, null);
            database.delete("car_park", null, null);
            database.delete("top_banner", null, null);

            File file = DatabaseUtils.createUpgradeTempFile(context, "upgrade");
            Scanner scanner = new Scanner(new FileInputStream(file));

            // Import new stations
            StringBuilder builder = new StringBuilder("");
            while (scanner.hasNext()) {
                String line = scanner.nextLine();

                // The car park lines are in version 22's layout; that step loads them.
                if (line.startsWith("INSERT INTO \"car_park\" VALUES")) {
                    continue;
                }
                // If the line starts with INSERT (or is empty) it's a new insert.
                // Insert the old builder and start over to avoid to big transactions
                if (TextUtils.isEmpty(line) || line.startsWith("INSERT")) {
                    if (builder.length() > 0) {
                        database.execSQL(builder.toString());
                        builder = new StringBuilder("");
                    }
                    builder.append(line);
                } else {
                    builder.append(" ").append(line);
                }
            }
            if (builder.length() > 0) {
                database.execSQL(builder.toString());
            }

            scanner.close();

            // Re-add user data
            int count = cursor.getCount();

            ContentValues values;
            for (int i = 0; i < count; i++) {
                values = new ContentValues();
                // Column indexes follow the projection order: 0 crs, 1 name, 2 alias, 3
                // recent_timestamp, 4 saved_timestamp, 5 icon.
                values.put("alias", cursor.getString(2));
                values.put("recent_timestamp", cursor.getLong(3));
                values.put("saved_timestamp", cursor.getLong(4));
                values.put("icon", cursor.getString(5));

                String selection = "crs=?";
                String[] selectionArgs = {cursor.getString(0)};

                database.update("nre_stations", values, selection, selectionArgs);

                cursor.moveToNext();
            }

            cursor.close();

            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is logged and rethrown; without setTransactionSuccessful the whole import
            // rolls back.
            Log.e("APP_DB", e.getMessage());
            throw new RuntimeException(e);
        } finally {
            database.endTransaction();
        }
    }
}

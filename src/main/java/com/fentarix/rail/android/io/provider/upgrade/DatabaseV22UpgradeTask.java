/*
 * Adds two capacity columns to car_park and reloads its rows from the upgrade temp file. The
 * delete and every insert share one transaction. On an SQLException or IOException the error is
 * logged, the transaction is not marked successful, and the old rows come back. The column
 * additions run before the transaction and remain either way.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarix.rail.android.io.provider.JourneyDatabase;
import com.fentarix.rail.android.util.DatabaseUtils;
import com.fentarix.rail.android.util.QLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Scanner;

public class DatabaseV22UpgradeTask implements Runnable {
    public SQLiteDatabase database;
    public Context context;

    public DatabaseV22UpgradeTask(SQLiteDatabase database, Context context) {
        this.database = database;
        this.context = context;
    }

    @Override
    public void run() {
        database.execSQL(JourneyDatabase.CarPark.addTotalCapacitySql);
        database.execSQL(JourneyDatabase.CarPark.addDisabledTotalCapacitySql);

        database.beginTransaction();
        try {
            // All rows are cleared first so the file's inserts replace the data rather than add to
            // it.
            database.delete("car_park", null, null);
            File file = DatabaseUtils.createUpgradeTempFile(context, "upgrade");
            Scanner scanner = new Scanner(new FileInputStream(file));

            // Import new data
            StringBuilder builder = new StringBuilder("");
            // Each matching line is taken as one complete statement; any line not starting with
            // the car park insert prefix is skipped.
            while (scanner.hasNext()) {
                String line = scanner.nextLine();

                // Only car park inserts are used; each one runs the previous
                // one before it is collected
                if (!TextUtils.isEmpty(line) && line.startsWith("INSERT INTO \"car_park\" VALUES")) {
                    if (builder.length() > 0) {
                        database.execSQL(builder.toString());
                        builder = new StringBuilder("");
                    }
                    builder.append(line);
                }
            }
            if (builder.length() > 0) {
                database.execSQL(builder.toString());
            }

            scanner.close();
            // The temp file is removed only on this success path.
            file.delete();
            database.setTransactionSuccessful();

        } catch (SQLException | IOException e) {
            QLog.debug("DatabaseV22Upgrade", e);
        } finally {
            database.endTransaction();
        }
    }
}

/*
 * Drops top_banner and creates it again with the same columns, so every stored banner and every
 * dismissal is lost and the next sync starts from an empty table. Both statements run without a
 * transaction.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DatabaseV23UpgradeTask implements Runnable {
    public final SQLiteDatabase database;

    public DatabaseV23UpgradeTask(SQLiteDatabase database) {
        this.database = database;
    }

    @Override public void run() {
        Log.d("DatabaseV23UpgradeTask", "Dropping database");
        database.execSQL("DROP TABLE IF EXISTS top_banner");
        Log.d("DatabaseV23UpgradeTask", "Creating database");
        database.execSQL("CREATE TABLE top_banner (banner_id INTEGER NOT NULL, title TEXT, summary TEXT, description TEXT, link TEXT, lastupdated TEXT, type TEXT,  severity INTEGER, source TEXT, is_dismessed INTEGER DEFAULT 0, dismiss_timestamp INTEGER)");
    }
}

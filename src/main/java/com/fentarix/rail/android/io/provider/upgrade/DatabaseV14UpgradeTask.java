package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV14UpgradeTask implements Runnable {
    public SQLiteDatabase database;

    public DatabaseV14UpgradeTask(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        // The new tables are created, and the columns added, without a transaction. The route
        // table gets its visibility column from the version 21 step.
        database.execSQL("CREATE TABLE rainbow_board_route (_id INTEGER PRIMARY KEY, route_name TEXT, sequence INTEGER, status_name TEXT, status_id INTEGER, group_name TEXT, background_color INTEGER, foreground_color INTEGER, traffic_light INTEGER)");
        database.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY, title TEXT, body TEXT, start INTEGER, end INTEGER, weight INTEGER, relevance INTEGER, stations TEXT, seen INTEGER, insert_timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
        database.execSQL(JourneyDatabase.TflLineStatus.addVisibilitySql);
        database.execSQL(JourneyDatabase.CarPark.deleteLondonMidlandSql);
    }
}

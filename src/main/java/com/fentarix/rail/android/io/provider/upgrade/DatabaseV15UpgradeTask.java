/*
 * Runs four statements kept as JourneyDatabase constants, in order and outside a transaction: one
 * on CarPark, then the position SQL of TflLineStatus, Stations and SavedJourneys. If one throws,
 * the statements after it don't run.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV15UpgradeTask implements Runnable {
    public SQLiteDatabase database;

    public DatabaseV15UpgradeTask(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL(JourneyDatabase.CarPark.addRecentTimestampSql);
        database.execSQL(JourneyDatabase.TflLineStatus.addPositionSql);
        database.execSQL(JourneyDatabase.Stations.addPositionSql);
        database.execSQL(JourneyDatabase.SavedJourneys.addPositionSql);
    }
}

/*
 * Runs two one-off changes outside a transaction: first the visibility SQL kept on
 * JourneyDatabase.RainbowBoardRoute, then an update that rewrites one fixed car park phone number
 * to another.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.sqlite.SQLiteDatabase;

import com.fentarix.rail.android.io.provider.JourneyDatabase;

public class DatabaseV21UpgradeTask implements Runnable {
    public SQLiteDatabase database;

    public DatabaseV21UpgradeTask(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void run() {
        database.execSQL(JourneyDatabase.RainbowBoardRoute.addVisibilitySql);
        database.execSQL(buildCarParkPhoneUpdateSql());
    }

    /**
     * Builds UPDATE car_park SET phone='new' WHERE phone='old' from two fixed strings. Rows
     * holding any other phone value are left untouched, and running it again changes nothing
     * further.
     */
    public final String buildCarParkPhoneUpdateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append("car_park");
        builder.append(" SET ");
        builder.append("phone");
        builder.append("='");
        builder.append("01632960001");
        builder.append("'");
        builder.append(" WHERE ");
        builder.append("phone");
        builder.append("='");
        builder.append("01632960002");
        builder.append("'");
        return builder.toString();
    }
}

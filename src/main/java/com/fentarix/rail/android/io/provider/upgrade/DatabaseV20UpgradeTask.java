/*
 * Moves station data from nre_stations into a new otrl_stations table and converts each stored
 * facilities value to a new format. run creates the table, copies the rows with one INSERT ...
 * SELECT built by buildCopyStationsSql, and drops the old table. It then rewrites facilities row
 * by row through convertFacilities and buildUpdateFacilitiesSql, and finally sets the stored
 * station database timestamp to 0. No transaction is opened here.
 */
package com.fentarix.rail.android.io.provider.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentarix.rail.android.app.PrefsHelperFactory;
import com.fentarix.rail.android.io.model.nre.Facility;
import com.fentarix.rail.android.util.QLog;

import java.util.ArrayList;
import java.util.List;

public class DatabaseV20UpgradeTask implements Runnable {
    public final SQLiteDatabase database;

    public DatabaseV20UpgradeTask(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Builds INSERT INTO otrl_stations (crs,name,...,position) SELECT crs,name,...,position FROM
     * nre_stations. The two column lists must stay in the same order, because SQLite pairs them by
     * position; address_lines in the old table feeds address in the new one.
     */
    public final String buildCopyStationsSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ");
        builder.append("otrl_stations");
        builder.append(' ');
        builder.append('(');

        appendField(builder, "crs");
        appendField(builder, "name");
        appendField(builder, "alias");
        appendField(builder, "longitude");
        appendField(builder, "latitude");
        appendField(builder, "recent_timestamp");
        appendField(builder, "saved_timestamp");
        appendField(builder, "facilities");
        appendField(builder, "address");
        appendField(builder, "icon");
        appendField(builder, "is_group");
        // position is appended without appendField because it is the last column and must not be
        // followed by a comma.
        builder.append("position");
        builder.append(')');

        // Add select
        builder.append(' ');
        builder.append("SELECT ");
        appendField(builder, "crs");
        appendField(builder, "name");
        appendField(builder, "alias");
        appendField(builder, "longitude");
        appendField(builder, "latitude");
        appendField(builder, "recent_timestamp");
        appendField(builder, "saved_timestamp");
        appendField(builder, "facilities");
        appendField(builder, "address_lines");
        appendField(builder, "icon");
        appendField(builder, "is_group");
        builder.append("position");

        builder.append(' ');
        builder.append("FROM");
        builder.append(' ');
        builder.append("nre_stations");

        return builder.toString();
    }

    /**
     * Every call leaves a trailing comma, so the final column of a list is appended directly
     * instead.
     */
    public final void appendField(StringBuilder builder, String field) {
        builder.append(field);
        builder.append(',');
    }

    /**
     * Gives UPDATE otrl_stations SET facilities='...' WHERE crs='...', with both values pasted
     * between single quotes as they are.
     */
    public final String buildUpdateFacilitiesSql(String stationCode, String facilities) {
        StringBuilder builder = new StringBuilder();
        builder.append("UPDATE ");
        builder.append("otrl_stations");
        builder.append(" SET ");
        builder.append("facilities");
        builder.append("='");
        builder.append(facilities);
        builder.append("' WHERE ");
        builder.append("crs");
        builder.append("='");
        builder.append(stationCode);
        builder.append('\'');
        return builder.toString();
    }

    @Override
    public void run() {
        database.execSQL("DROP TABLE IF EXISTS stations_temp");

        // _id, nlc, the station_picker flags and is_national_rail are not in the copy below, so
        // copied rows get a fresh _id, null nlc, 1 for each picker flag and 0 for
        // is_national_rail.
        database.execSQL("CREATE TABLE otrl_stations (_id INTEGER PRIMARY KEY AUTOINCREMENT, nlc TEXT, crs TEXT, name TEXT NOT NULL, alias TEXT, longitude DOUBLE DEFAULT 0.0, latitude DOUBLE DEFAULT 0.0, recent_timestamp INTEGER, saved_timestamp INTEGER,facilities TEXT,address TEXT,icon TEXT, is_group INTEGER DEFAULT 0 ,position INTEGER,station_picker_origin INTEGER DEFAULT 1, station_picker_destination INTEGER DEFAULT 1, station_picker_via_or_avoid INTEGER DEFAULT 1, is_national_rail INTEGER DEFAULT 0)");

        database.execSQL(buildCopyStationsSql());

        // Remove old table
        database.execSQL("DROP TABLE IF EXISTS nre_stations");

        // Update facilities
        String[] projection = new String[]{"crs", "facilities"};
        // Only rows with a facilities value are converted, so convertFacilities is never called
        // with null.
        Cursor cursor = database.query("otrl_stations", projection, "facilities IS NOT NULL", null, null, null, null);
        int count = cursor.getCount();
        for (int i = 0; i < count; i++) {
            // moveToPosition keeps the cursor on row i for the two reads below.
            cursor.moveToPosition(i);
            String newFacilities = convertFacilities(cursor.getString(1));
            String stationCode = cursor.getString(0);
            String sql = buildUpdateFacilitiesSql(stationCode, newFacilities);
            QLog.log(sql);
            database.execSQL(sql);
        }
        cursor.close();

        // Reset the database update timestamp
        PrefsHelperFactory.getInstance().setStationDatabaseLastUpdated(0L);
    }

    /**
     * Converts between facilities on the old format to the new.
     * The old format is a comma separated list of
     * <pre>FACILITY_NAME:boolean</pre>
     * pairs, the new format is a comma separated list of the server
     * names of the facilities that were set to true.
     */
    public static String convertFacilities(String facilities) {
        // For X:true,Y:false,Z:true, only X and Z are kept, in input order, and their server
        // formats are joined by commas; when no pair is true the result is an empty string. Each
        // element needs a colon and a name that is a Facility constant, or the call throws.
        String[] parts = facilities.split(",");
        List<String> newFacilities = new ArrayList<>(parts.length);
        for (String facility : parts) {
            String[] pair = facility.split(":");
            if (Boolean.parseBoolean(pair[1])) {
                newFacilities.add(Facility.valueOf(pair[0]).getServerFormat());
            }
        }

        return TextUtils.join(",", newFacilities);
    }
}

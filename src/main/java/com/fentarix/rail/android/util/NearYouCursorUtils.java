/*
 * Turns a station cursor into a MatrixCursor ordered by distance from a point, holding at most
 * limit rows plus an extra "distance" column. readStationRows reads every row, measures each
 * station, closes the source cursor and sorts ascending. buildCursor then copies the nearest rows.
 * The source cursor must hold its seven columns in StationRow's fixed index order, and
 * sourceProjection must name them in that same order, because toRowValues emits values
 * positionally.
 */
package com.fentarix.rail.android.util;

import android.database.Cursor;
import android.database.MatrixCursor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class NearYouCursorUtils {
    public NearYouCursorUtils() {}

    /**
     * A null or already closed cursor gives null rather than an empty cursor. Otherwise the source
     * cursor is consumed and closed.
     */
    public static MatrixCursor nearbyCursor(Cursor cursor, final double origLng, final double origLat,
                                             final String[] sourceProjection, final int limit) {
        if (cursor == null) {
            // no results
            return null;
        } else if (cursor.isClosed()) {
            return null;
        } else {
            return buildCursor(sourceProjection, readStationRows(origLng, origLat, cursor), limit);
        }
    }

    /**
     * A limit of zero or less yields a cursor with only the column names. Fewer results than limit
     * are all copied.
     */
    public static MatrixCursor buildCursor(String[] sourceProjection, List<StationRow> results, final int limit) {
        String[] projection = appendDistanceColumn(sourceProjection);
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i=0; i < results.size() && i < limit; i++) {
            cursor.addRow(results.get(i).toRowValues());
        }
        return cursor;
    }

    /**
     * Example: ["_id", "name"] becomes ["_id", "name", "distance"], and the source array is not
     * modified.
     */
    public static String[] appendDistanceColumn(String[] sourceProjection) {
        int length = sourceProjection.length;
        String[] projection = Arrays.copyOf(sourceProjection, length + 1);
        projection[length] = "distance";
        return projection;
    }

    public static List<StationRow> readStationRows(final double origLng, final double origLat,
                                                             Cursor cursor) {
        List<StationRow> stationRows = new ArrayList<StationRow>(cursor.getCount());
        // Rewinds before the loop so every row is read, whatever position the cursor was left at.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            StationRow stationRow = new StationRow(cursor);
            // The near-you screen's projection has longitude (column 3) before latitude (column 4),
            // so StationRow's latitude holds the longitude: in this order distanceMeters gets the
            // station's longitude first, as it takes it.
            stationRow.setDistance(LocationUtils.distanceMeters(origLng, origLat,
                    StationRow.getLatitude(stationRow), StationRow.getLongitude(stationRow)));
            stationRows.add(stationRow);
        }
        // The caller's cursor is closed here, so it cannot be reused afterwards.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        // Collections.sort is stable, so stations at equal rounded distance keep their cursor
        // order.
        Collections.sort(stationRows);
        return stationRows;
    }

    /**
     * One station read from fixed column indexes 0 to 6, plus its rounded distance in meters.
     */
    public static final class StationRow implements Comparable<StationRow> {

        public final int id;

        public final String name;

        public final String crsCode;

        public final double latitude;

        public final double longitude;

        public final int sortOrder;

        public final String stationType;

        /**
         * Stays 0 until setDistance is called.
         */
        public int distance;

        public StationRow(Cursor cursor) {
            id = cursor.getInt(0);
            name = cursor.getString(1);
            crsCode = cursor.getString(2);
            latitude = cursor.getDouble(3);
            longitude = cursor.getDouble(4);
            stationType = cursor.getString(5);
            sortOrder = cursor.getInt(6);
        }

        @Override
        public int compareTo(@NonNull StationRow another) {
            // Orders by ascending distance, and equal distances compare as equal.
            return distance - another.distance;
        }

        public void setDistance(float distance) {
            // Rounds up to whole meters, so 12.1 becomes 13.
            this.distance = (int) (Math.ceil(distance));
        }

        public Object[] toRowValues() {
            return new Object[]{
                    id,
                    name,
                    crsCode,
                    latitude,
                    longitude,
                    stationType,
                    sortOrder,
                    distance,
            };
        }

        @Override
        public String toString() {
            return "SR{" + name + '\'' + '}';
        }

        public static double getLatitude(StationRow stationRow) {
            return stationRow.latitude;
        }

        public static double getLongitude(StationRow stationRow) {
            return stationRow.longitude;
        }
    }
}

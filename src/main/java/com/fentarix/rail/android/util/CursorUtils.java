package com.fentarix.rail.android.util;

import android.database.Cursor;

/**
 * Reads a cursor's current row by column name.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /**
     * The column's text, or null where the cursor has no such column.
     */
    public static String getStringOrNull(Cursor cursor, String columnName) {
        int index = cursor.getColumnIndex(columnName);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * These throw IllegalArgumentException for a missing column, unlike getStringOrNull. The
     * cursor must already be on a row.
     */
    public static String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
    }

    public static int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    public static double getDouble(Cursor cursor, String columnName) {
        return cursor.getDouble(cursor.getColumnIndexOrThrow(columnName));
    }
}

/*
 * Thin static wrappers over android.util.Log that fix the tag, so callers choose only the level
 * and whether the message is formatted.
 */
package com.fentarix.rail.android.util;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag. The format variants run
 * String.format on the message and its arguments first.
 */
public final class QLog {
    public static final String TAG = "QLog";

    private QLog() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void logException(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logException(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void verbose(String format, Object... args) {
        Log.v(TAG, String.format(format, args));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    /**
     * A call with one argument goes to debug(String), so a lone message is never passed through
     * String.format; with format arguments, a stray percent sign in the text can make
     * String.format throw.
     */
    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void debugFormat(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    /**
     * A Throwable as second argument selects this overload over the varargs one, so it is logged
     * with its stack trace rather than used as a format argument; the same holds for error.
     */
    public static void debug(String message, Throwable e) {
        Log.d(TAG, message, e);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void warn(Throwable e) {
        Log.w(TAG, e);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void error(String message, Throwable e) {
        Log.e(TAG, message, e);
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, String.format(format, args));
    }
}

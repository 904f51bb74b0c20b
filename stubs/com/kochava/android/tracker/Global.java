/*
 * Stand-in for the Kochava ad tracker's global settings; the app sets the one flag it names
 * before starting the tracker.
 */
package com.kochava.android.tracker;

public class Global {

    public static boolean a;
}

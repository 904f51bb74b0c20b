package com.fentarix.rail.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * In pixels, not dp, taken from the current resources' display metrics.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the screen is at least widthPixels wide.
     */
    public static boolean hasMinimumWidth(Context context, int widthPixels) {
        // Compares pixels, so callers must pass a pixel width, not dp.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels >= widthPixels;
    }
}

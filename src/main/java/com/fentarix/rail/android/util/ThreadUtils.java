/*
 * Reports whether the calling thread runs the main looper.
 */
package com.fentarix.rail.android.util;

import android.os.Looper;

public final class ThreadUtils {

    public static final boolean isMainThread() {
        return Looper.getMainLooper().equals(Looper.myLooper());
    }

}

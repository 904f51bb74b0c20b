package com.fentarix.rail.android.util.TrueTime;

import java.util.Date;

public final class TrueTimeUtils {

    private TrueTimeUtils() {
    }

    /**
     * The network time once TrueTime has been set from the time server, the device's time before.
     */
    public static Date now() {
        // Falls back to the device clock, so callers never meet the IllegalStateException of
        // TrueTime.now().
        return TrueTime.isInitialized() ? TrueTime.now() : new Date();
    }
}

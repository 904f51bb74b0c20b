/*
 * Lists real-time status categories; init turns text into one of them and maps anything unknown to
 * INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum RealTimeClassification {
    SERIOUSLY_DISRUPTED,
    BROKEN_UNREPAIRABLE,
    BROKEN,
    DELAYED,
    CANCELLED,
    MISSED_CONNECTION,
    ONTIME,
    NORMAL,
    INVALID,
    ON_TIME_INDETERMINATE,
    DELAYED_INDETERMINATE,
    LEG_DELAYED_INDETERMINATE,
    SERIOUSLY_DISRUPTED_INDETERMINATE;

    /**
     * Matching is exact and case-sensitive. "DELAYED" gives DELAYED, while "Delayed", an unknown
     * name or null makes valueOf throw, and the result is INVALID after a warning is logged.
     */
    public static RealTimeClassification init(String string) {
        try {
            return Enum.valueOf(RealTimeClassification.class, string);
        } catch (Exception e) {
            QLog.warn("Failed to resolve a RealTimeClassification from " + string);
            return INVALID;
        }
    }
}

/*
 * Kinds of updated time, with INVALID as the fallback when init cannot match a name.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum UpdatedTimeType {

    ESTIMATE,

    ACTUAL,

    UNCERTAIN,

    INVALID;

    /**
     * Matches the exact, case-sensitive name. Null or unknown text logs a warning and returns
     * INVALID.
     */
    public static UpdatedTimeType init(final String type) {
        try {
            return UpdatedTimeType.valueOf(type);
        } catch (Exception e) {
            QLog.warn("Failed to resolve UpdatedTimeType " + type);
            return INVALID;
        }
    }
}

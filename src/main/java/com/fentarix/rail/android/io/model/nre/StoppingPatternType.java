/*
 * Kinds of station call; init returns the exactly named constant, or logs a warning and returns
 * BOTH for any other input, including null.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum StoppingPatternType {

	DEPART,
    ARRIVE,
    BOTH;

    public static StoppingPatternType init(String id) {
        try {
            return StoppingPatternType.valueOf(id);
        } catch (Exception e) {
            QLog.warn("Failed to resolve StoppingPatternType from " + id);
            return BOTH;
        }
    }

}

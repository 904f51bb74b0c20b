/*
 * Parses a category by exact constant name. On failure, any text containing both "OFF" and "PEAK",
 * such as "SUPER_OFF_PEAK", becomes OFF_PEAK, and other text is logged and gives INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareCategory {
	ADVANCE, OFF_PEAK, ANYTIME, INVALID;

	private static final String PEAK = "PEAK";
	private static final String OFF = "OFF";

	public static FareCategory init( String value ) {
		try {
			return valueOf( value );
		}
		catch (Exception ex) {
			if (value.contains( OFF ) && value.contains( PEAK )) {
				return OFF_PEAK;
			}

			QLog.warn( "Failed to resolve FareCategory from " + value );
		}

		return INVALID;
	}
}

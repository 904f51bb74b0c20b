/*
 * Parses an exact, case-sensitive constant name. Any other value, including null, is logged and
 * gives INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareClass {
	ANY, STANDARD, FIRST, INVALID;

	public static FareClass init( String value ) {
		try {
			return valueOf( value );
		}
		catch (Exception ex) {
			QLog.warn( "Failed to resolve FareClass from " + value );
		}

		return INVALID;
	}

}

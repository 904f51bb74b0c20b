/*
 * Parses an exact, case-sensitive constant name. Any other value, including null, is logged and
 * gives INVALID.
 */
package com.fentarix.rail.android.io.model.nre;

import com.fentarix.rail.android.util.QLog;

public enum FareDirection {
	OUTWARD, INWARD, RETURN, OTHER, INVALID;

	public static FareDirection init( String value ) {
		try {
			return valueOf( value );
		}
		catch (Exception ex) {
			QLog.warn( "Failed to resolve FareDirection from " + value );
		}

		return INVALID;
	}

}

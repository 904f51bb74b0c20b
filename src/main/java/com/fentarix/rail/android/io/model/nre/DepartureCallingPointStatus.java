/*
 * Turns a board status text into a constant. It first tries an exact, case-sensitive match on each
 * constant's text, then tries a clock time with an optional asterisk, and falls back to UNDEFINED.
 */
package com.fentarix.rail.android.io.model.nre;

import android.text.TextUtils;

import java.util.regex.Pattern;

public enum DepartureCallingPointStatus {
	UNDEFINED( "undefined" ),
	ON_TIME( "On time" ),
	NO_REPORT( "No report" ),
	CANCELLED( "Cancelled" ),
	DELAYED_UNKNOWN( "Delayed" ),
	DELAYED_OR_EARLIER_UNCERTAIN( "##:##* delayed/earlier" ),
	DELAYED_OR_EARLIER_KNOWN( "##:## delayed/earlier" );

	/**
	 * The hour is one or two digits, the first of them 0–2, and the minutes run 00–59. For example
	 * "9:05" and "23:59*" match, while "9:5" does not.
	 */
	private static final Pattern timePattern = Pattern.compile( "([012]?[0-9]:[0-5][0-9])(?:\\*?)" );

	private final String matching;

	DepartureCallingPointStatus( String textToMatch ) {
		this.matching = textToMatch;
	}

	public static boolean isTimePattern( String text ) {
		return !TextUtils.isEmpty( text ) && timePattern.matcher( text ).matches();
	}

	public static boolean isTimeUncertain( String text ) {
		return !TextUtils.isEmpty( text ) && text.contains( "*" );
	}

	public static DepartureCallingPointStatus newCallingPointStatus( String text ) {

		if (TextUtils.isEmpty( text ))
			return UNDEFINED;

		// The last two constants hold "##" placeholders, so a real time never equals them and
		// instead reaches the pattern check below.
		for (DepartureCallingPointStatus estimatedTimeDepartureStatus : DepartureCallingPointStatus.values()) {
			if (estimatedTimeDepartureStatus.matching.equals( text ))
				return estimatedTimeDepartureStatus;
		}

		if (isTimePattern( text )) {

			// "12:30*" gives the uncertain status and "12:30" the known one.
			if (isTimeUncertain( text ))
				return DepartureCallingPointStatus.DELAYED_OR_EARLIER_UNCERTAIN;

			return DepartureCallingPointStatus.DELAYED_OR_EARLIER_KNOWN;
		}

		return UNDEFINED;
	}
}

/*
 * Lists the build flavours, and get always reports THAMESLINK, which fixes the variant that runs.
 */
package com.fentarix.rail.android.app;

public enum Flavour {
	LONDONMIDLAND, SOUTHEASTERN, SOUTHERN, THAMESLINK;

	public static Flavour get() {
		return THAMESLINK;
	}
}

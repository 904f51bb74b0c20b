/*
 * Lazily creates one shared PrefsHelper. It uses the Thameslink adapter when Flavour.get reports
 * THAMESLINK and the base helper for every other flavour, and later calls return that same object.
 */
package com.fentarix.rail.android.app;

public final class PrefsHelperFactory {

	public static PrefsHelper instance = null;

	public static final PrefsHelper getInstance() {
		if (null == instance) {
			switch (Flavour.get()) {
				case THAMESLINK:
					instance = new PrefsHelperThameslinkAdapter(GAGApplication.getInstance());
					break;
				case SOUTHEASTERN:
				case SOUTHERN:
				case LONDONMIDLAND:
				default:
					instance = new PrefsHelper(GAGApplication.getInstance());
			}
		}
		return instance;
	}

}

package com.fentarix.rail.android.app.events;

/**
 * Indicates that all of the data that requires processing during the initial
 * application startup has completed.
 */
public final class AppStartupHasFinishedEvent {

	/**
	 * False when startup processing finished without completing successfully.
	 */
	public final boolean success;

	public AppStartupHasFinishedEvent(boolean success) {
		this.success = success;
	}
}

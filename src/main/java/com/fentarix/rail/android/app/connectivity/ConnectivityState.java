package com.fentarix.rail.android.app.connectivity;

/**
 * Coarse connectivity states handed to ConnectivityChangeListener callbacks.
 */
public enum ConnectivityState {

	/**
	 * The Application is or has just connected to the internet
	 */
	CONNECTED,

	/**
	 * Indicates that the Application is not able to communicate with the
	 * internet
	 */
	CONNECTING,

	/**
	 * Indicates that the application has just lost internet connectivity and
	 * needs to tear down any connection-related processes
	 */
	DISCONNECTED

}

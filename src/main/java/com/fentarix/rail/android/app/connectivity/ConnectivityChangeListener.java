/*
 * Callback contract for anything notified with a new ConnectivityState value.
 */
package com.fentarix.rail.android.app.connectivity;

public interface ConnectivityChangeListener {

	public void onConnectivityChanged(ConnectivityState state);

}

/*
 * Event carrying the NetworkInfo that ConnectionChangedReceiver posts on the bus after each
 * connectivity broadcast.
 */
package com.fentarix.rail.android.app.events;

import android.net.NetworkInfo;

public class ConnectivityChangeEvent {

  public NetworkInfo networkInfo;

  public ConnectivityChangeEvent(NetworkInfo networkInfo) {
    this.networkInfo = networkInfo;
  }

  public NetworkInfo getNetworkInfo() {
    return networkInfo;
  }

}

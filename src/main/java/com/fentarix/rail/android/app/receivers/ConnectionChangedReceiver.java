/*
 * On each connectivity broadcast, gets the current NetworkInfo from ConnectionUtils using both the
 * context and the intent, logs its connected and Wifi flags, and posts it wrapped in a
 * ConnectivityChangeEvent on the shared bus. Nothing is filtered, so every broadcast yields
 * exactly one event.
 */
package com.fentarix.rail.android.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

import com.fentarix.rail.android.app.events.ConnectivityChangeEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.ConnectionUtils;
import com.fentarix.rail.android.util.QLog;

/**
 * Listen to connection changes and notifies the application via the EventBus
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    final NetworkInfo networkInfo = ConnectionUtils.getNetworkInfo(context, intent);
    QLog.debug("ConnectionChange, Connected[%b], Wifi[%b]", ConnectionUtils.isNetworkInfoConnected(networkInfo), ConnectionUtils.isWifi(networkInfo));
    BusProvider.getInstance().getBus().post(new ConnectivityChangeEvent(networkInfo));
  }

}

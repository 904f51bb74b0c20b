/*
 * Passes the broadcasts that LocationHelper requests from the fused location API back into the
 * shared LocationHelper instance. The extra under the fused location key goes to
 * onLocationChanged, and a "mockLocation" extra goes to onMockLocation, which ignores it unless
 * mock locations are enabled. Both extras are checked independently, so one broadcast may deliver
 * either, both or neither.
 */
package com.fentarix.rail.android.app.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.fentarix.rail.android.util.QLog;

public class LocationBroadcastReceiver extends BroadcastReceiver {

  public final LocationHelper locationHelper;

  public LocationBroadcastReceiver() {
    locationHelper = LocationHelper.getInstance();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    QLog.info("FusedLocation: Received Location Broadcast");
    if (intent == null) {
      return; // return early
    }
    Location location = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");
    if (location != null) {
      locationHelper.onLocationChanged(location);
    }
    Location mockLocation = (Location) intent.getParcelableExtra("mockLocation");
    if (mockLocation != null) {
      locationHelper.onMockLocation(mockLocation);
    }
  }
}

/*
 * Keeps the app's latest device location and shares it on the Otto bus. connect() starts a
 * GoogleApiClient; onConnected marks the helper connected, reads the last known fix, asks the
 * fused location API to broadcast later fixes to LocationBroadcastReceiver and disconnects the
 * client. Every fix, direct or broadcast, passes through updateLocation, which drops null and
 * repeated values, stores the rest in lastLocation and posts a LocationChangedEvent. As a
 * registered producer, the helper also gives each new subscriber the current lastLocation.
 */
package com.fentarix.rail.android.app.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.fentarix.rail.android.app.GAGApplication;
import com.fentarix.rail.android.app.events.LocationChangedEvent;
import com.fentarix.rail.android.util.BusProvider;
import com.fentarix.rail.android.util.QLog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

public class LocationHelper {

  public static LocationHelper instance;

  /**
   * Lazily builds the one shared helper on first call; LocationBroadcastReceiver reaches the same
   * instance through here.
   */
  public static final LocationHelper getInstance() {
    if (instance == null) {
      instance = new LocationHelper(GAGApplication.getInstance(), BusProvider.getInstance().getBus());
    }
    return instance;
  }

  public final GAGApplication application;

  public final Bus bus;

  public LocationConnectionCallbacks connectionCallbacks = new LocationConnectionCallbacks();

  public GoogleApiClient apiClient = null;

  public volatile boolean connected = false;

  public boolean mockLocationEnabled = false;

  public Location lastLocation;

  public LocationHelper(GAGApplication application, Bus bus) {
    this.application = application;
    this.bus = bus;

    this.apiClient = new GoogleApiClient.Builder(application)
       .addApi(LocationServices.API)
       .addConnectionCallbacks(connectionCallbacks)
       .addOnConnectionFailedListener(connectionCallbacks)
       .build();

    bus.register(this);
  }

  /**
   * Send the latest location to any interested parties
   */
  public final void postLocation() {
    bus.post(produceLocation());
  }

  /**
   * If already connected, reads the last fix now. Otherwise re-adds the callbacks that
   * onConnectionSuspended removes and connects; work then resumes in onConnected.
   */
  public final void connectClient(GoogleApiClient client) {
    if (client.isConnected()) {
      fetchLastLocation();
    } else {
      if (!client.isConnectionCallbacksRegistered(connectionCallbacks)) {
        client.registerConnectionCallbacks(connectionCallbacks);
      }
      if (!client.isConnectionFailedListenerRegistered(connectionCallbacks)) {
        client.registerConnectionFailedListener(connectionCallbacks);
      }
      client.connect();
    }
  }

  public final void requestLocationUpdates() {
    // Asks for an update about hourly (3,600,000 ms) but accepts them as often as every five
    // minutes (300,000 ms).
    final LocationRequest locationRequest =
       new LocationRequest().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY).setFastestInterval(300000L).setInterval(3600000L);

    Intent receiver = new Intent("com.example.railapp.LOCATION_CHANGED").setClass(application, LocationBroadcastReceiver.class);
    // Mutable so the location service can add each fix as an extra to this broadcast intent.
    final PendingIntent testIntent =
       PendingIntent.getBroadcast(application, 0, receiver, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

    try {
      LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest,  testIntent);
    } catch (Exception ex) {
      /**If the API isn't available for some reason don't crash.*/
    }
  }

  /**
   * Runs from onConnected. Disconnecting right after the request works because later fixes arrive
   * through the PendingIntent broadcast; the connected flag is not reset here.
   */
  public final void startLocationUpdates() {
    if (!connected) {
      return;
    }
    fetchLastLocation();
    requestLocationUpdates();
    apiClient.disconnect();
  }

  public void connect() {
    connectClient(apiClient);
  }

  public final void fetchLastLocation() {
    if (!connected) {
      return;
    }

    try {
      onLocationChanged(LocationServices.FusedLocationApi.getLastLocation(apiClient));
    } catch (Exception ex) {
      /**If the API isn't available for some reason don't crash.*/
    }
  }

  public void onLocationChanged(Location location) {
    updateLocation(location);
  }

  /**
   * Only a non-null location different from lastLocation is stored and posted, so replaying the
   * same Location object yields one event.
   */
  public final void updateLocation(Location location) {
    if (null == location) {
      return; // return early to avoid spurious postings
    }

    if (location.equals(lastLocation)) {
      return; // return early to avoid spurious postings
    }

    lastLocation = location;
    QLog.debug("FusedLocation: Updated: %s", lastLocation);

    postLocation();
  }

  public void onMockLocation(Location location) {
    if (mockLocationEnabled) {
      updateLocation(location);
    }
  }

  /**
   * Before the first fix this wraps null, so subscribers may receive an event without a location.
   */
  @Produce
  public LocationChangedEvent produceLocation() {
    return new LocationChangedEvent(lastLocation);
  }


  public class LocationConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private LocationConnectionCallbacks() {
    }

    @Override
    public void onConnectionSuspended(int cause) {
      // connectClient re-registers both callbacks before the next connect because they are removed
      // here.
      connected = false;
      apiClient.unregisterConnectionCallbacks(this);
      apiClient.unregisterConnectionFailedListener(this);
      QLog.info("FusedLocation: ConnectionSuspended and Unregistered");
    }

    @Override
    public void onConnected(final Bundle bundle) {
      QLog.info("FusedLocation: Connected");
      connected = true;
      startLocationUpdates();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
      QLog.error("FusedLocation: Failed to connect, Error Code: %d", result.getErrorCode());
    }
  }
}

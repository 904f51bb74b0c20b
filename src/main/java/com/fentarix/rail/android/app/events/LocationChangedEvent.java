/*
 * Event LocationHelper posts with its latest Location, which is null before any fix.
 */
package com.fentarix.rail.android.app.events;

import android.location.Location;

public final class LocationChangedEvent {

  public final Location location;

  public LocationChangedEvent(final Location location) {
    this.location = location;
  }

}

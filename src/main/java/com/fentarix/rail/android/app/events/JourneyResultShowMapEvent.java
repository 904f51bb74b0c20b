/*
 * Immutable event carrying one flag: whether the map should show.
 */
package com.fentarix.rail.android.app.events;

public final class JourneyResultShowMapEvent {
  public final boolean showMap;

  public JourneyResultShowMapEvent(final boolean showMap) {
    this.showMap = showMap;
  }
}

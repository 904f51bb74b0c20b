/*
 * Marker event with no fields, told apart from others only by type.
 */
package com.fentarix.rail.android.app.events;

public final class MenuOpenedEvent {
  public MenuOpenedEvent() {
  }
}

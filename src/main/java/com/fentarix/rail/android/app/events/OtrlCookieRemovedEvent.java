/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.fentarix.rail.android.app.events;

public final class OtrlCookieRemovedEvent {
  public OtrlCookieRemovedEvent() {
  }
}

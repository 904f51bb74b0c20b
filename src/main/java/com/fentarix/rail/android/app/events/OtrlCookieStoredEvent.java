/*
 * Field-less marker event, distinguished from other events only by type.
 */
package com.fentarix.rail.android.app.events;

public final class OtrlCookieStoredEvent {
  public OtrlCookieStoredEvent() {
  }
}

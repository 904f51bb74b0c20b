/*
 * Marker event without fields; its class alone is the signal.
 */
package com.fentarix.rail.android.app.events;

public final class OtrlLoginCancelledEvent {
  public OtrlLoginCancelledEvent() {
  }
}

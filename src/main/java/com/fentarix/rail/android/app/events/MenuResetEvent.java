/*
 * Field-less marker event; subscribers react to its type alone.
 */
package com.fentarix.rail.android.app.events;

public final class MenuResetEvent {
  public MenuResetEvent() {
  }
}

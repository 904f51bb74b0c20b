/*
 * Immutable event whose only payload is one integer item id.
 */
package com.fentarix.rail.android.app.events;

public final class MenuItemEvent {
  public final int itemId;

  public MenuItemEvent(final int itemId) {
    this.itemId = itemId;
  }
}

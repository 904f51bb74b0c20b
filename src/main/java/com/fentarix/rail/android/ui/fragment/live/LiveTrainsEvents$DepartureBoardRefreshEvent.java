package com.fentarix.rail.android.ui.fragment.live;

/**
 * Bus event asking live lists to reload; its optional first argument clears the filter.
 */
public final class LiveTrainsEvents$DepartureBoardRefreshEvent {
  public boolean clearFilter;
  
  public LiveTrainsEvents$DepartureBoardRefreshEvent(Boolean... values) {
    if ((values != null) && (values.length > 0)) {
      clearFilter = values[0];
    }
  }
}

/*
 * Callback that receives a station's CRS code and chosen icon.
 */
package com.fentarix.rail.android.ui.fragment.stations;

public interface SaveStationDialogListener {
    void onSaveStation(String crs, StationIcon icon);
}

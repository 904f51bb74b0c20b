/*
 * Names the four station lists; each StationListFragment subclass returns one from getPickerId.
 */
package com.fentarix.rail.android.ui.fragment.stations;

public enum StationPickerId {
    NEAR_YOU,
    SAVED,
    RECENT,
    SEARCH
}

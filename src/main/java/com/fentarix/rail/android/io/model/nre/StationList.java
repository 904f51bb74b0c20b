/*
 * Wraps a station list, created empty and handed out as the same mutable instance.
 */
package com.fentarix.rail.android.io.model.nre;

import java.util.ArrayList;

public class StationList {

    private ArrayList<Station> stations = new ArrayList<Station>();

    public ArrayList<Station> getStations() {
        return stations;
    }
    
}

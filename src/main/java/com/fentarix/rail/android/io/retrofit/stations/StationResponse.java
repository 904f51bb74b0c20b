/*
 * Carries the station list from the JSON key result, plus a links object that has no accessor.
 * hasStations is false for a null or empty list, so callers can test it before refreshing.
 */
package com.fentarix.rail.android.io.retrofit.stations;

import com.fentarix.rail.android.io.model.otrl.Links;
import com.fentarix.rail.android.io.model.otrl.Station;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StationResponse {

    @SerializedName("result")
    private List<Station> stations;

    @SerializedName("links")
    private Links links;

    public List<Station> getStations() {
        return stations;
    }

    public boolean hasStations() {
        return stations != null && stations.size() > 0;
    }

    public void setStations(List<Station> stations) {
        this.stations = stations;
    }
}

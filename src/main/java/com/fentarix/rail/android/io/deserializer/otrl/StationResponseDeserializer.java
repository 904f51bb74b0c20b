/*
 * Builds a StationResponse from a root holding a "result" array and a "links" object.
 * StationTypeDeserializer first parses each result entry into a Station holding the origin,
 * destination and via flags. The Station's name at that point is a key into links. The linked
 * description then replaces the name and supplies the crs, plus optional nlc, coordinates,
 * address, a national-rail flag and facilities. Stations keep the order of the result array.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.fentarix.rail.android.io.retrofit.stations.StationResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StationResponseDeserializer implements JsonDeserializer<StationResponse> {
    @Override
    public StationResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final JsonObject links = json.getAsJsonObject().getAsJsonObject("links");
        final JsonArray results = json.getAsJsonObject().getAsJsonArray("result");
        final List<Station> stations = new ArrayList<>();
        final StationTypeDeserializer stationTypeDeserializer = new StationTypeDeserializer();
        for (JsonElement jsonElement : results) {
            final Station station = stationTypeDeserializer.deserialize(jsonElement, Station.class, context);
            // getName still returns the raw "station" key here, so the lookup must happen before
            // setName below overwrites it with the display name.
            final JsonObject stationDescription = links.getAsJsonObject(station.getName());
            station.setName(stationDescription.get("name").getAsString());
            station.setCrs(stationDescription.get("crs").getAsString());
            // Only name and crs are required. Each optional member that is absent leaves the
            // Station's existing value untouched.
            final JsonElement nlc = stationDescription.get("nlc");
            if (nlc != null) {
                station.setNlc(nlc.getAsString());
            }
            final JsonElement latitude = stationDescription.get("latitude");
            if (latitude != null) {
                station.setLatitude(latitude.getAsDouble());
            }
            final JsonElement longitude = stationDescription.get("longitude");
            if (longitude != null) {
                station.setLongitude(longitude.getAsDouble());
            }
            final JsonElement address = stationDescription.get("address");
            if (address != null) {
                station.setAddress(address.getAsString());
            }
            final JsonArray categories = stationDescription.getAsJsonArray("categories");
            if (categories != null) {
                for (JsonElement category : categories) {
                    // The flag is only ever set to true. A station whose categories lack
                    // "NationalRail", or that has no categories array, keeps its default. The loop
                    // stops at the first match.
                    if ("NationalRail".equals(category.getAsString())) {
                        station.setIsNationalRail(true);
                        break;
                    }
                }
            }
            final JsonArray facilities = stationDescription.getAsJsonArray("facilities");
            if (facilities != null) {
                final List<String> facilityList = new ArrayList<>();
                for (JsonElement facility : facilities) {
                    facilityList.add(facility.getAsString());
                }
                // The list is replaced only when the array exists; an empty array gives an empty
                // list, not an unset field.
                station.setDetailedFacilities(facilityList);
            }
            stations.add(station);
        }

        final StationResponse stationResponse = new StationResponse();
        stationResponse.setStations(stations);
        return stationResponse;
    }
}

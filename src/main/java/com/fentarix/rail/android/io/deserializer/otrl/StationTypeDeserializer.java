/*
 * Maps one station entry to a Station. The "station" string becomes the name. The "default",
 * "season" and "smartcard" objects each supply origin, destination and viaAvoid booleans, giving
 * nine flags. Every one of these members is required; a missing one throws NullPointerException.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.Station;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class StationTypeDeserializer implements JsonDeserializer<Station> {
    @Override
    public Station deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        final Station station = new Station();
        final JsonObject root = json.getAsJsonObject();

        final JsonObject defaultObj = root.getAsJsonObject("default");
        final JsonObject seasonObj = root.getAsJsonObject("season");
        final JsonObject smartcardObj = root.getAsJsonObject("smartcard");

        // The name holds the raw "station" value, which StationResponseDeserializer later uses as
        // a links key before replacing it.
        station.setName(root.get("station").getAsString());
        station.setDefaultOrigin(defaultObj.get("origin").getAsBoolean());
        station.setDefaultDestination(defaultObj.get("destination").getAsBoolean());
        // The JSON member "viaAvoid" maps to the via setter; the same pattern holds for season and
        // smartcard.
        station.setDefaultVia(defaultObj.get("viaAvoid").getAsBoolean());

        station.setSeasonOrigin(seasonObj.get("origin").getAsBoolean());
        station.setSeasonDestination(seasonObj.get("destination").getAsBoolean());
        station.setSeasonVia(seasonObj.get("viaAvoid").getAsBoolean());

        station.setSmartcardOrigin(smartcardObj.get("origin").getAsBoolean());
        station.setSmartcardDestination(smartcardObj.get("destination").getAsBoolean());
        station.setSmartcardVia(smartcardObj.get("viaAvoid").getAsBoolean());

        return station;
    }
}

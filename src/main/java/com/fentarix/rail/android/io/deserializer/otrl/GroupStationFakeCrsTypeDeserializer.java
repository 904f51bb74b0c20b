/*
 * Walks a JSON array of group-station entries and passes each entry's "Nlc" and "Crs" strings to
 * the predicate, in array order. No value is built: the result is always null, and the only effect
 * is the calls to process.
 */
package com.fentarix.rail.android.io.deserializer.otrl;

import com.fentarix.rail.android.io.model.otrl.GroupStationPredicate;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class GroupStationFakeCrsTypeDeserializer implements JsonDeserializer<Void> {

    public final GroupStationPredicate stationPredicate;

    public GroupStationFakeCrsTypeDeserializer(final GroupStationPredicate stationPredicate) {
        this.stationPredicate = stationPredicate;
    }

    @Override
    public Void deserialize(final JsonElement json, final Type Void, final JsonDeserializationContext context) {
        final JsonArray result = json.getAsJsonArray();
        for (JsonElement groupStation : result) {
            final JsonObject jsonObject = groupStation.getAsJsonObject();
            // Both members are required in every entry; a missing one throws NullPointerException.
            // Note that process takes nlc first, then crs.
            final String crs = jsonObject.get("Crs").getAsString();
            final String nlc = jsonObject.get("Nlc").getAsString();
            stationPredicate.process(nlc, crs);
        }
        return null;
    }
}

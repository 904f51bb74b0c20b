/*
 * Builds a Notification from one JSON object, reading id, weight, title and body, optional start
 * and end times in ISO form, and a relevance object. The relevance type must equal the name of
 * STATIONS or ALL; STATIONS also copies the array of station codes. A malformed date or any other
 * relevance type raises JsonParseException, which aborts deserialization of the enclosing
 * document.
 */
package com.fentarix.rail.android.io.notification;

import com.fentarix.rail.android.io.model.imaginet.Notification;
import com.fentarix.rail.android.util.TimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;

public class NotificationTypeAdapter implements JsonDeserializer<Notification> {
    @Override
    public Notification deserialize(JsonElement element, Type type, JsonDeserializationContext context) {
        Notification notification = new Notification();
        JsonObject obj = element.getAsJsonObject();
        // id, weight, title and body are required: a missing key makes get return null, and the
        // getAs call then throws NullPointerException.
        notification.setNotificationId(obj.get("id").getAsInt());
        notification.setWeight(obj.get("weight").getAsInt());
        notification.setTitle(obj.get("title").getAsString());
        notification.setBody(obj.get("body").getAsString());

        JsonElement startElem = obj.get("start");
        // A missing key leaves the time unset; a present but unparsable value is rethrown as
        // JsonParseException so Gson reports it as a parse failure.
        if (startElem != null) {
            try {
                notification.setStartTime(TimeUtils.parseIsoDate(startElem.getAsString()));
            } catch (ParseException e) {
                e.printStackTrace();
                throw new JsonParseException(e);
            }
        }

        JsonElement endElem = obj.get("end");
        if (endElem != null) {
            try {
                notification.setEndTime(TimeUtils.parseIsoDate(endElem.getAsString()));
            } catch (ParseException e) {
                e.printStackTrace();
                throw new JsonParseException(e);
            }
        }

        JsonObject relevanceObj = obj.getAsJsonObject("relevance");
        String relevanceType = relevanceObj.get("type").getAsString();
        // The comparison is exact and case-sensitive against the enum names, so "STATIONS" matches
        // but "stations" falls through to the exception.
        if (relevanceType.equals(Notification.Relevance.STATIONS.name())) {
            notification.setRelevance(Notification.Relevance.STATIONS);
            JsonArray stationsArray = relevanceObj.get("stations").getAsJsonArray();
            // Array order is kept, and an empty array gives a zero-length stations array.
            String[] stations = new String[stationsArray.size()];
            for (int i = 0; i < stations.length; ++i) {
                stations[i] = stationsArray.get(i).getAsString();
            }
            notification.setStations(stations);
        } else if (relevanceType.equals(Notification.Relevance.ALL.name())) {
            notification.setRelevance(Notification.Relevance.ALL);
        } else {
            throw new JsonParseException("Unsupported relevance mode: " + relevanceType);
        }
        return notification;
    }
}

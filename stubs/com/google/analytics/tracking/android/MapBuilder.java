/*
 * Stand-in for the old analytics SDK's MapBuilder: builds the map of a hit (an event or a screen
 * view) for Tracker.send().
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.map.put("hitType", "event");
        builder.map.put("category", category);
        builder.map.put("action", action);
        builder.map.put("label", label);
        builder.map.put("value", value == null ? null : value.toString());
        return builder;
    }

    public static MapBuilder createAppView() {
        MapBuilder builder = new MapBuilder();
        builder.map.put("hitType", "appview");
        return builder;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}

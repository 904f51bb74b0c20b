/*
 * Stand-in for the old analytics SDK's Tracker: takes the fields and hits the app hands it and
 * sends them to no service.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    public void set(String key, String value) {
    }

    public void send(Map<String, String> hit) {
    }
}

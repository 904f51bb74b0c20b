/*
 * Stand-in for the Kochava ad tracker (an ad-attribution service that no registry serves): the
 * app starts it with its app id and options; it sends nothing.
 */
package com.kochava.android.tracker;

import android.content.Context;

import java.util.HashMap;

public class Feature {

    public Feature(Context context, HashMap<String, Object> options) {
    }
}

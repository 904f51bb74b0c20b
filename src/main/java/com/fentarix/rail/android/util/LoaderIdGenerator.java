/*
 * Hands out a stable integer id per Uri from the single enum instance. The first request for a Uri
 * takes the next counter value, starting at 0. Later requests for an equal Uri return the stored
 * id. Ids live in a static HashMap for the life of the process.
 */
package com.fentarix.rail.android.util;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public enum LoaderIdGenerator {
    INSTANCE;

    private static final Map<Uri, Integer> LOADER_IDS = new HashMap<>();
    private AtomicInteger mId = new AtomicInteger();

    private void clearIds() {
        LOADER_IDS.clear();
        mId.set(0);
    }

    private void dumpIds() {
        StringBuilder sb = new StringBuilder("Dump Ids:<< \n");
        for (Map.Entry<Uri, Integer> entry : LOADER_IDS.entrySet()) {
            sb.append("Uri: ");
            sb.append(entry.getKey().toString());
            sb.append(" id: ");
            sb.append(entry.getValue());
            sb.append("\n");
        }
        sb.append(">>\n");
        Log.e("ID", sb.toString());
    }

    private Integer generateUniqueId() {
        return mId.getAndIncrement();
    }

    /**
     * A lookup miss both generates and stores the id, so a second call with an equal Uri never
     * advances the counter.
     */
    public int getId(Uri uri) {
        Map<Uri, Integer> map = LOADER_IDS;
        Integer id = map.get(uri);
        if (id == null) {
            id = generateUniqueId();
            map.put(uri, id);
        }
        return id;
    }

}

/*
 * Caches operator names by code in an LRU cache with room for 16 entries. A single process-wide
 * instance is created lazily with double-checked locking on the volatile field. On a miss, names
 * are read from the operators.properties asset.
 */
package com.fentarix.rail.android.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import java.io.IOException;
import java.util.Properties;

public class OperatorLruCache extends LruCache<String, String> {

    public static volatile OperatorLruCache instance;

    public OperatorLruCache(int maxSize) {
        super(maxSize);
    }

    /**
     * The null check inside the lock stops two threads from each creating an instance when they
     * both see null first.
     */
    public static OperatorLruCache getInstance() {
        if (instance == null) {
            synchronized (OperatorLruCache.class) {
                if (instance == null) {
                    instance = new OperatorLruCache(16);
                }
            }
        }
        return instance;
    }

    /**
     * Order of checks: an empty code gives null, a cached name is returned, and a null context
     * gives null. Otherwise the whole properties asset is loaded on each miss. If loading fails,
     * the error is logged and the lookup continues against empty properties. A missing or empty
     * name gives null and is not cached, so unknown codes reread the asset every time.
     */
    public @Nullable String lookupOperatorName(@Nullable Context context, @Nullable String oCrsCode) {
        if (TextUtils.isEmpty(oCrsCode)) return null;

        String name = get(oCrsCode);
        if (name != null) return name;

        if (context == null) return null;

        final AssetManager assetManager = context.getAssets();
        final Properties operatorProperties = new Properties();
        try {
            operatorProperties.load(assetManager.open("operators.properties"));
        } catch (IOException e) {
            Log.e("OperatorLruCache", "OperatorLruCache: error loading properties");
        }
        name = operatorProperties.getProperty(oCrsCode, "");

        if (TextUtils.isEmpty(name)) return null;
        put(oCrsCode, name);
        return name;
    }
}

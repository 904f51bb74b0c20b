/*
 * Loads typefaces from app assets and caches them by asset path, so each font is created once per
 * process. Holding the cache lock during creation stops concurrent first requests from creating
 * the same font twice.
 */
package com.fentarix.rail.android.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Static utility class for getting Typefaces and reusing them.
 *
 */
public final class TypefaceUtils {

    public static Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * A failed load is logged and returns null without being cached, so the next call tries again.
     * This includes a null path, which Hashtable rejects.
     */
    public static Typeface getTypeface(AssetManager assets, String assetPath) {
        synchronized (cache) {
            try {
                if (!cache.containsKey(assetPath)) {
                    Typeface t = Typeface.createFromAsset(assets, assetPath);
                    cache.put(assetPath, t);
                    return t;
                }
                return cache.get(assetPath);
            } catch (Exception e) {
                QLog.error("Can't create asset from " + assetPath + ". Make sure you have passed in the correct path and file name.", e);
            }
        }

        return null;
    }
}

/*
 * Callback that receives a cache load result, or null when nothing matched.
 */
package com.fentarix.rail.android.app.cache;

public interface CacheLoadResponseListener<T> {
    void onResponse(T response);
}

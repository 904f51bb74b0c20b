package com.fentarix.rail.android.util;

import java.util.HashMap;

/**
 * Lets the map's type arguments be inferred from the assignment target.
 */
public class Maps {

    /**
     * Creates a new, empty {@code HashMap} instance.
     *
     * @return a new, empty {@code HashMap}
     */
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}

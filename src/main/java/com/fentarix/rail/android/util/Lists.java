/*
 * Static factories for ArrayList that let the compiler infer the element type.
 */
package com.fentarix.rail.android.util;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Creates ArrayLists without repeating their type arguments.
 */
public final class Lists {

    private Lists() {
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        // Sized to the element count, so adding them needs no growth; a null array throws at
        // elements.length.
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }

    public static <E> ArrayList<E> newArrayListWithCapacity(int initialCapacity) {
        return new ArrayList<>(initialCapacity);
    }
}

/*
 * Copies a slice of a generic array into a new array of the same runtime component type, leaving
 * trailing slots null when the requested end runs past the source.
 */
package com.gartalia.v7.pickers.utils;

import java.lang.reflect.Array;

public final class Arrays {

    public static <T> T[] copyOfRange(T[] original, int start, int end) {
        final int originalLength = original.length;
        if (start > end) {
            throw new IllegalArgumentException();
        }
        if (start < 0 || start > originalLength) {
            throw new ArrayIndexOutOfBoundsException();
        }
        final int resultLength = end - start;
        // For length 5, start 3 and end 7, the result has 4 slots and only 2 are filled.
        final int copyLength = Math.min(resultLength, originalLength - start);
        @SuppressWarnings("unchecked") final T[] result = (T[]) Array.newInstance(original.getClass().getComponentType(), resultLength);
        System.arraycopy(original, start, result, 0, copyLength);
        return result;
    }
}

/*
 * Supplies a time offset in milliseconds through a single method.
 */
package com.fentarix.rail.android.util;

public interface ITimeOffset {

    long getOffsetMillis();

}

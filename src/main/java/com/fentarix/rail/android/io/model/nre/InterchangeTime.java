/*
 * Five constants, from _0 to _120, increasing in steps of 30.
 */
package com.fentarix.rail.android.io.model.nre;

public enum InterchangeTime {
    _0,
    _30,
    _60,
    _90,
    _120
}

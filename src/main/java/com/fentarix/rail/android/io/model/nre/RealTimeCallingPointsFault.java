/*
 * Subclass of RealTimeFault that adds no fields or methods of its own.
 */
package com.fentarix.rail.android.io.model.nre;

/**
 * NRE response object
 */
public class RealTimeCallingPointsFault extends RealTimeFault{

    public RealTimeCallingPointsFault() {
    }
}

package com.fentarix.rail.android.util.latlng;

/**
 * A unit of length, by its size in meters.
 */
public enum LengthUnit {
    METER(1.0);

    /**
     * Meters in one unit; toMeters multiplies by it, so METER returns the value unchanged.
     */
    public final double meters;

    LengthUnit(double meters) {
        this.meters = meters;
    }

    public double toMeters(double value) {
        return value * meters;
    }
}

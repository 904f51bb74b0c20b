package com.fentarix.rail.android.io.request.nre;

/**
 * Looks up the calling points of a journey: started and stopped with its screen, and asked for a
 * lookup once started.
 */
public interface CallingPointAggregator {

    void start();

    void stop();

    /**
     * Call only after start(), because lookups run on the manager that start opens.
     */
    void startLookup();
}

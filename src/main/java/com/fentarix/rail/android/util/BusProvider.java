package com.fentarix.rail.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Provides a shared instance of the bus to be used for all
 * publish-subscribe event creation and notification in the app.
 */
public class BusProvider {

    public final Bus bus;
    public static BusProvider instance = new BusProvider();

    public static BusProvider getInstance() {
        return instance;
    }

    public BusProvider() {
        // The bus is shared app-wide and its thread rule is set by the ThreadEnforcer passed here.
        bus = new Bus(ThreadEnforcer.MAIN, "gag_main_bus");
    }

    public Bus getBus() {
        return bus;
    }
}

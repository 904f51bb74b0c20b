/*
 * Subclass of RealTimeFault with no state or behaviour of its own beyond a no-argument
 * constructor.
 */
package com.fentarix.rail.android.io.model.nre;

public class RealTimeJourneyPlanFault extends RealTimeFault{

    public RealTimeJourneyPlanFault() {
    }
}

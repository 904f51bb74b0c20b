/*
 * Declares access to a calling point's boarding and alighting station codes and its operator.
 */
package com.fentarix.rail.android.io.model.nre;

public interface CallingPoint {
    public String getAlightingStationCrs();
    public String getBoardingStationCrs();
    public String getOperator();
}

/*
 * Declares read access to a saved journey's station codes, operator, list position, direct-train
 * flag and fare details.
 */
package com.fentarix.rail.android.io.model.nre;

public interface CommonJourney {
    public Operator getOperator();
    public int getPosition();
    public boolean isDirectTrainsOnly();
    public CrsCode getViaCrsCode();
    public CrsCode getOriginCrsCode();
    public FareRequestDetails getFareRequestDetails();
    public CrsCode getDestinationCrsCode();
}

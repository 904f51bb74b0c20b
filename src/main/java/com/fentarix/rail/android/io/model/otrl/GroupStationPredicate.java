/*
 * Callback taking a child station code paired with its group code.
 */
package com.fentarix.rail.android.io.model.otrl;

public interface GroupStationPredicate {

  void process(String childCrs, String groupCrs);
}

/*
 * Lists the four fare kinds: single, return, two singles, season.
 */
package com.fentarix.rail.android.io.model.otrl;

public enum FareType {
  SINGLE_TICKET, RETURN_TICKET, RETURN_OF_TWO_SINGLE_TICKETS, SEASON_TICKET
}

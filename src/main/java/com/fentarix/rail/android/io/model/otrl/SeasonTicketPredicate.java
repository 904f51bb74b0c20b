/*
 * Filters fares by season status: with isSeason true it accepts only season fares, with false only
 * non-season fares.
 */
package com.fentarix.rail.android.io.model.otrl;

public class SeasonTicketPredicate implements TicketFilterPredicate<Fare> {
    public boolean isSeason;

    public SeasonTicketPredicate(boolean isSeason) {
        this.isSeason = isSeason;
    }

    @Override
    public boolean apply(Fare fare) {
        return fare.getTicketType().isSeason() == isSeason;
    }
}

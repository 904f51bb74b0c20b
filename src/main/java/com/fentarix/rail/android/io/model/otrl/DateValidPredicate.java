/*
 * Matches fares still valid at the current instant: a fare with a return journey is judged only by
 * the return's valid-to time, otherwise by the outward journey's.
 */
package com.fentarix.rail.android.io.model.otrl;

import org.joda.time.DateTime;

public class DateValidPredicate implements TicketFilterPredicate<Fare> {
    @Override
    public boolean apply(final Fare fare) {
        final long currentTime = DateTime.now().getMillis();
        if (fare.getReturnJourney() != null) {
            return fare.getReturnJourney().getValidToInMillis() >= currentTime;
        } else {
            return fare.getOutwardJourney().getValidToInMillis() >= currentTime;
        }
    }
}

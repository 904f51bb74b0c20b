/*
 * Matches expired fares: true only when the outward journey's valid-to time is before now and any
 * return journey's valid-to time is before now too.
 */
package com.fentarix.rail.android.io.model.otrl;

import org.joda.time.DateTime;

public class DateInvalidPredicate implements TicketFilterPredicate<Fare> {
    @Override
    public boolean apply(final Fare fare) {
        final long currentTime = DateTime.now().getMillis();

        final boolean isReturnValid = fare.getReturnJourney() != null && fare.getReturnJourney().getValidToInMillis() >= currentTime;
        return !isReturnValid && fare.getOutwardJourney().getValidToInMillis() < currentTime;
    }
}

/*
 * Prepares fares for the ticket wallet. collectSortedFares flattens orders into fares sorted by
 * the start of their validity. filterFaresByType narrows them to one wallet tab through
 * filterFares and date or season predicates. The message helpers pick the empty-state and
 * buy-ticket strings for the same tab numbers, and haveSameFares compares two fare lists through
 * fareHash.
 */
package com.fentarix.rail.android.util;

import android.text.TextUtils;

import com.fentarix.rail.android.io.model.otrl.DateInvalidPredicate;
import com.fentarix.rail.android.io.model.otrl.DateValidPredicate;
import com.fentarix.rail.android.io.model.otrl.Fare;
import com.fentarix.rail.android.io.model.otrl.Order;
import com.fentarix.rail.android.io.model.otrl.SeasonTicketPredicate;
import com.fentarix.rail.android.io.model.otrl.TicketFilterPredicate;
import com.fentarix.rail.android.io.model.otrl.Trip;
import com.thameslinkgreatnorthern.ontrack.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TicketWalletHelper {
    /**
     * Folds each list into one order-sensitive hash (h = 31 * h + fareHash), so the same fares in
     * a different order usually compare unequal. Lists of different size return false before any
     * hashing, and the result depends only on the fields fareHash reads.
     */
    public static boolean haveSameFares(List<Fare> fares, List<Fare> otherFares) {
        if (fares.size() != otherFares.size()) {
            return false;
        }

        int firstHash = 0;
        for (Fare fare : fares) {
            firstHash = 31 * firstHash + fareHash(fare);
        }

        int secondHash = 0;
        for (Fare fare : otherFares) {
            secondHash = 31 * secondHash + fareHash(fare);
        }

        return firstHash == secondHash;
    }

    /**
     * Keeps an entry only if every predicate accepts it, and all predicates still run after one
     * rejects. With no predicates every entry is kept. The result is a new ArrayList in input
     * order, which is what lets filterFaresByType cast it to List.
     */
    public static <T> Collection<T> filterFares(Collection<T> input, TicketFilterPredicate<T>... predicates) {
        Collection<T> result = new ArrayList<>();
        for (T entry : input) {
            boolean good = true;
            for (TicketFilterPredicate<T> predicate : predicates) {
                if (!predicate.apply(entry)) {
                    good = false;
                }
            }

            if (good) {
                result.add(entry);
            }
        }

        return result;
    }

    // type: 0 = all valid, 1 = day tickets, 2 = season tickets, 3 = previous purchases
    public static List<Fare> filterFaresByType(int type, List<Fare> fares) {
        // Types 0, 1 and 2 all require a date-valid fare, and 1 and 2 further split by the season
        // flag. Type 3 takes the date-invalid fares instead. Any other type falls out of the
        // switch to an empty list.
        switch (type) {
            case 0:
                return (List<Fare>) filterFares(fares,
                        new DateValidPredicate());
            case 1:
                return (List<Fare>) filterFares(fares,
                        new DateValidPredicate(),
                        new SeasonTicketPredicate(false));
            case 2:
                return (List<Fare>) filterFares(fares,
                        new DateValidPredicate(),
                        new SeasonTicketPredicate(true));
            case 3:
                return (List<Fare>) filterFares(fares,
                        new DateInvalidPredicate());
        }

        return new ArrayList<>();
    }

    /**
     * Gathers every fare of every trip of every order, then sorts by outward validFrom millis,
     * earliest first. Collections.sort is stable, so fares with equal start times keep their
     * order-then-trip order.
     */
    public static List<Fare> collectSortedFares(List<Order> orders) {
        List<Fare> fares = new ArrayList<>();
        for (Order order : orders) {
            for (Trip trip : order.getTripList()) {
                fares.addAll(trip.getAllFares());
            }
        }

        Collections.sort(fares, new Comparator<Fare>() {
            @Override
            public int compare(Fare lhs, Fare rhs) {
                return new Long(lhs.getOutwardJourney().getValidFromInMillis()).compareTo(
                        new Long(rhs.getOutwardJourney().getValidFromInMillis()));
            }
        });

        return fares;
    }

    /**
     * Combines trip id, route and ticket type names, origin, destination, outward validity window
     * and journey dates using the usual 31 multiplier; a null name counts as 0. A fare field that
     * should change the result of haveSameFares must be added here.
     */
    public static int fareHash(Fare fare) {
        int result = fare.getTripId();
        result = 31 * result + (fare.getRoute().getName() != null ? fare.getRoute().getName().hashCode() : 0);
        result = 31 * result + (fare.getTicketType().getName() != null ? fare.getTicketType().getName().hashCode() : 0);
        result = 31 * result + fare.getOrigin().hashCode();
        result = 31 * result + fare.getDestination().hashCode();
        result = 31 * result + fare.getDecoratedOutwardJourney().getValidFrom().hashCode();
        result = 31 * result + fare.getDecoratedOutwardJourney().getValidTo().hashCode();
        result = 31 * result + fare.getJourneyDates().hashCode();
        return result;
    }

    /**
     * Returns an empty string for an all-digit input such as "12345", and returns the input
     * unchanged otherwise, null included.
     */
    public static String blankIfNumeric(String input) {
        return input != null && TextUtils.isDigitsOnly(input) ? "" : input;
    }

    /**
     * Only type 2, the season-ticket tab in filterFaresByType's numbering, gets the season
     * message; every other value gets the general one.
     */
    public static int getBuyTicketMessage(int ticketType) {
        if (ticketType == 2) {
            return R.string.buy_a_season_ticket;
        } else {
            return R.string.buy_a_train_ticket;
        }
    }

    public static int getNoTicketsMessage(int ticketType) {
        switch (ticketType) {
            case 1:
                return R.string.you_do_not_have_any_day_tickets;
            case 2:
                return R.string.you_do_not_have_any_season_tickets;
            case 3:
                return R.string.you_do_not_have_any_previous_purchases;
            default:
                return R.string.you_do_not_have_any_tickets;
        }
    }
}

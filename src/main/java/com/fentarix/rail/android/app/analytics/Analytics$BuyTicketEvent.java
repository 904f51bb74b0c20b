package com.fentarix.rail.android.app.analytics;

public final class Analytics$BuyTicketEvent {

    /**
     * Tracks the purchase of a ticket.
     */
    public static void trackPurchase(String toc, String path) {
        // The operator code is sent as the action and the path as the label, under the
        // "BuyTickets" category.
        Analytics$Event.trackLabeled("BuyTickets", toc, path);
    }
}

/*
 * Sends TicketWallet events with the screen name as action; the one-argument form passes a null
 * label.
 */
package com.fentarix.rail.android.app.analytics;

public final class Analytics$TicketWalletEvent {

    public static void trackTicketWallet(String screenName) {
        trackTicketWalletLabel(screenName, null);
    }

    public static void trackTicketWalletLabel(String screenName, String label) {
        Analytics$Event.trackLabeled("TicketWallet", screenName, label);
    }
}

package com.ixmeto.rtd.enabler;

/**
 * The card scheme a transaction or request is for.
 */
public enum CardType {
    /**
     * The only scheme. findCard compares a card's type against it.
     */
    ITSO
}

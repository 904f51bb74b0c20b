/*
 * Contract for a card connection that reports whether a card is present, resets, and sends command
 * APDUs, returning parsed responses. It also shares one logger and a fixed command named
 * readBinaryApdu.
 */
package com.ixmeto.rtd.enabler.types.card;

import java.util.logging.Logger;

public interface APDUHelper {
    public static final Logger logger = Logger.getLogger(APDUHelper.class.getName());
    public static final byte[] readBinaryApdu = {0, -80, 0, 0, 0};

    boolean isPresent();

    void reset();

    APDUResponse transmit(byte[] apdu);
}

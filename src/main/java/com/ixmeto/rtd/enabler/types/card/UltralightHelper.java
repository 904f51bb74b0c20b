/*
 * Adds a page read, selected by an int, to the APDU helper contract.
 */
package com.ixmeto.rtd.enabler.types.card;

public interface UltralightHelper extends APDUHelper {
    byte[] readPages2(int i);
}

/*
 * Adds block read and block write, each selected by an int, to the APDU helper contract.
 */
package com.ixmeto.rtd.enabler.types.card;

public interface MifareClassicHelper extends APDUHelper {
    byte[] readBlock2(int i);

    void writeBlock(byte[] data, int i);
}

package com.ixmeto.rtd.enabler.types.card.itso;

/**
 * The ITSO customer media types the library reads: CMD1 (Mifare Classic 1K), CMD2 (ITSO
 * microprocessor card), CMD3 (Mifare Classic 4K), CMD4 (Mifare Ultralight) and CMD7 (DESFire).
 * Remote ticket download needs the card's own secure messaging, which only CMD2 and CMD7 have.
 */
public enum ITSOCardType {
    /**
     * Each card type's RTD support is fixed here, so a new constant must state its own.
     */
    CMD1(false), CMD2(true), CMD3(false), CMD4(false), CMD7(true);

    public final boolean supportedByRTD;

    ITSOCardType(boolean supportedByRTD) {
        this.supportedByRTD = supportedByRTD;
    }

    public boolean isSupportedByRTD() {
        return supportedByRTD;
    }
}

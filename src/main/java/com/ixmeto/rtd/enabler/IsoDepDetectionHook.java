package com.ixmeto.rtd.enabler;

import android.nfc.tech.IsoDep;

/**
 * Hook invoked with the IsoDep tag of each detected card.
 */
public interface IsoDepDetectionHook {
    /**
     * Called with the {@link IsoDep} tag of a detected card.
     *
     * @param isoDep the detected tag
     */
    void onIsoDepDetected(IsoDep isoDep);
}

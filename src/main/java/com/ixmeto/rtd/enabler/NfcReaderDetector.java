/*
 * Keeps Android NFC reader mode on while an activity is resumed and off while it is paused. Every
 * discovered tag goes through the shared static TagCallback into CardDetector.handleTagIntent.
 * Each tag is wrapped in an Intent under the fixed reader name "AndroidExternalReader", so every
 * discovery first finishes the handlers left from the previous tag.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import java.util.logging.Logger;

/**
 * NFC reader detection
 */
public final class NfcReaderDetector extends LifecycleTracker {

    /**
     * Reader callback instance
     */
    public static final NfcAdapter.ReaderCallback READER_CALLBACK =
            new TagCallback();

    /**
     * Reader options
     */
    public final Bundle readerOptions = new Bundle();

    /**
     * Logger tag
     */
    public static final Logger LOG =
            Logger.getLogger(NfcReaderDetector.class.getName());

    /**
     * Constructor
     *
     */
    public NfcReaderDetector() {
        // The options bundle is passed to every enableReaderMode call. It sets a presence check
        // delay of 1000 milliseconds, the interval at which Android checks that the tag is still
        // in the field.
        super();

        /* default */
        this.readerOptions.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY,
                1000);
    }

    @Override
    public final void onResumed(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(
                activity.getApplicationContext());
        boolean doWork = false;
        if (nfcAdapter != null) {
            doWork = true;
        }

        if (doWork) {
            // Only NFC-A tags are reported, and the platform skips its NDEF read, so the tag
            // reaches the callback without prior traffic.
            nfcAdapter.enableReaderMode(activity,
                    READER_CALLBACK,
                    NfcAdapter.FLAG_READER_NFC_A
                            | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    readerOptions);
            LOG.info("NFC Detection Enabled");
        } else {
            LOG.warning("No nfc adapter, failed to enable detection");
        }
    }

    @Override
    public final void onPaused(Activity other) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(
                other.getApplicationContext());

        boolean doWork = false;
        if (nfcAdapter != null) {
            doWork = true;
        }

        if (doWork) {
            // Reader mode is bound to a foreground activity, so it is turned off on each pause and
            // turned on again on resume.
            nfcAdapter.disableReaderMode(other);
            LOG.info("NFC Detection Disabled");
        } else {
            LOG.warning("No nfc adapter, failed to enable detection");
        }
    }

    /**
     * Reader callback handler
     */
    public static final class TagCallback
            implements NfcAdapter.ReaderCallback {
        public TagCallback() {
            super();
        }

        @Override
        public final void onTagDiscovered(Tag tag) {
            // A new Intent is built for each tag. handleTagIntent is static and synchronized, so
            // overlapping discoveries are handled one at a time.
            Intent intent = new Intent();
            intent.putExtra(CardDetector.
                                    READER_NAME_EXTRA,
                    "AndroidExternalReader");
            intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
            CardDetector.handleTagIntent(intent);
        }
    }
}

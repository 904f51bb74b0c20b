/*
 * Turns NFC foreground dispatch on as each activity resumes and off as it pauses, so tags reach
 * whichever activity is in front; without an adapter each step only logs a warning.
 */
package com.ixmeto.rtd.enabler;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;

import java.util.logging.Logger;

/**
 * NFC detection through foreground dispatch, for platforms without reader mode: while an activity
 * is resumed, tags of the supported technologies are delivered to it as intents carrying the
 * reader name, which the activity hands to CardDetector.handleTagIntent.
 */
public final class NfcForegroundDetector extends LifecycleTracker {
    public static final Logger LOG = Logger.getLogger(NfcForegroundDetector.class.getName());

    /**
     * Each inner array is one alternative, and a tag matches when it supports every technology in
     * some inner array, so an IsoDep, MifareClassic or MifareUltralight tag alone is enough.
     */
    public static final String[][] TECH_LISTS = {
            {IsoDep.class.getName()}, {MifareClassic.class.getName()}, {MifareUltralight.class.getName()}};

    @Override
    public final void onResumed(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
        if (nfcAdapter == null) {
            LOG.warning("No nfc adapter, failed to enable detection");
            return;
        }
        // The intent reopens the same activity class, and SINGLE_TOP hands it to the running
        // instance instead of starting a new one, carrying the reader name as an extra.
        Intent intent = new Intent(activity, activity.getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(CardDetector.READER_NAME_EXTRA, "AndroidExternalReader");
        // FLAG_MUTABLE lets the system add the tag's extras to the intent when it fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, null, TECH_LISTS);
        LOG.info("NFC Detection Enabled");
    }

    @Override
    public final void onPaused(Activity activity) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(activity.getApplicationContext());
        if (nfcAdapter == null) {
            LOG.warning("No nfc adapter, failed to disable detection");
            return;
        }
        // Foreground dispatch may only be active while the activity is resumed, so it is turned
        // off on each pause.
        nfcAdapter.disableForegroundDispatch(activity);
        LOG.info("NFC Detection Disabled");
    }
}

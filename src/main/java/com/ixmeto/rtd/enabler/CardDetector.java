/*
 * Turns each NFC tag discovery into an ITSO card handler registered with the shared CardManager,
 * and ties NFC detection to the activity lifecycle. start builds the detector, installs it with
 * setInstance and registers the lifecycle tracker when enabled. handleTagIntent reaches that
 * instance through CardManager.getInstance(), so start must run before any tag arrives. For each
 * tag it finishes the handlers already attached to the reader name, picks a tag technology,
 * connects and adds a handler chosen by technology and card size. Every RTDEException ends in
 * notifyError rather than reaching the caller.
 */
package com.ixmeto.rtd.enabler;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD1;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD2;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD3;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD4;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCardCMD7;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * CardDetector implementation for Android
 */
public final class CardDetector extends CardManager {

    /**
     * Logger tag
     */
    public static final Logger LOG =
            Logger.getLogger(CardDetector.class.getName());

    /**
     * Reader name fields
     */
    public static final String READER_NAME_EXTRA =
            CardDetector.class.getName() + ".readername";

    /**
     * Static, so it is shared by all instances. When it is non-null it receives the connected
     * IsoDep after the probe APDU succeeds and before CMD2 or CMD7 is tried.
     */
    public static IsoDepDetectionHook isoDepHook = null;

    /**
     * Activity lifecycle tracker, registered when enabled
     */
    public final LifecycleTracker readerManager =
            LifecycleTracker.create();
    /**
     * Used to register readerManager in start and to unregister it in removeAllReaders.
     */
    public final Application application;

    /**
     * Enabled / Disabled
     */
    public boolean enabled;

    /**
     * Constructor, instance created in start call
     *
     * @param application Android application
     * @param enabled     Card detector on / off
     */
    public CardDetector(Application application, boolean enabled) {
        super();

        this.application = application;
        // removeAllReaders reads this value when it is called, so registration and unregistration
        // only pair up if the value is unchanged after start.
        this.enabled = enabled;
    }

    /**
     * Handle a discovered tag delivered in an intent
     *
     * @param intent intent carrying the reader name and the tag
     */
    public synchronized static void handleTagIntent(Intent intent) {
        String readerName = null;
        try {
            // Finish any handlers already attached to this reader
            Bundle extras = intent.getExtras();
            // Only RTDEException is caught below, so an intent without extras or without a tag
            // gives an unchecked exception to the caller instead of a notifyError.
            readerName = extras.getString(READER_NAME_EXTRA);
            List<CardHandler> handlers = CardManager.getInstance().
                    filterReaders(true, readerName);
            // finish() calls CardManager.removeReader for each handler, so the loop walks a copy
            // and removals cannot change the list it is iterating.
            Iterator<CardHandler> readerIterator =
                    new ArrayList<>(handlers).iterator();
            while (readerIterator.hasNext()) {
                readerIterator.next().finish();
            }

            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techlist = tag.getTechList();
            TagTechnology tagTech = null;

            // The first entry in the tag's own tech list order that matches MifareClassic, IsoDep
            // or MifareUltralight wins. For example, [NfcA, IsoDep] skips NfcA, sets tagTech from
            // IsoDep.get and stops there.
            for (String tech : techlist) {
                // useTech is reset for each entry and changed to 12 only for a MifareClassic
                // entry, which routes that entry to MifareClassic.get.
                int useTech = 52;

                if (tech.equals(MifareClassic.class.getName())) {
                    useTech = 12;
                }

                if (useTech == 12) {
                    tagTech = MifareClassic.get(tag);
                } else if (tech.equals(IsoDep.class.getName())) {
                    tagTech = IsoDep.get(tag);
                } else if (tech.equals(MifareUltralight.class.getName())) {
                    tagTech = MifareUltralight.get(tag);
                }

                if (tagTech != null) {
                    break;
                }
            }

            if (tagTech == null) {
                throw new RTDEException(
                        new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                        "Unsupported tag type");
            }

            try {
                // Connecting can throw TagLostException or IOException; the outer catches turn
                // these into not-present or I/O outcomes.
                tagTech.connect();
                if (tagTech instanceof IsoDep ||
                        tagTech instanceof MifareClassic) {
                    if (tagTech instanceof MifareClassic) {
                        MifareClassic classic = (MifareClassic) tagTech;
                        // A 1K card gets a CMD1 handler and a 4K card gets a CMD3 handler. Any
                        // other size, such as SIZE_2K or SIZE_MINI, is reported as unsupported.
                        switch (classic.getSize()) {
                            case MifareClassic.SIZE_1K:
                                CardManager.getInstance().addReader(new ITSOCardCMD1(
                                        new MifareClassicHelperImpl(classic),
                                        readerName));
                                break;
                            case MifareClassic.SIZE_4K:
                                CardManager.getInstance().addReader(new ITSOCardCMD3(
                                        new MifareClassicHelperImpl(classic),
                                        readerName));
                                break;
                            default:
                                throw new RTDEException(
                                        new Outcome(null,
                                                Outcome.Code.ERROR_CM_UNSUPPORTED),
                                        "Unsupported Mifare Classic of size " +
                                                classic.getSize());
                        }
                    } else {
                        // Probe the card before choosing a handler
                        ((IsoDep) tagTech).transceive(
                                APDUHelper.readBinaryApdu
                        );

                        // Reached only when the probe transceive did not throw. Its response bytes
                        // are not inspected, so the probe acts only as an early check that the
                        // IsoDep link works.
                        if (isoDepHook != null) {
                            isoDepHook.onIsoDepDetected((IsoDep) tagTech);
                        }

                        try {
                            // CMD2 is attempted first. If building or adding it throws an
                            // RTDEException, the catch decides whether CMD7 is tried on the same
                            // connection.
                            CardManager.getInstance().addReader(new ITSOCardCMD2(
                                    new AndroidAPDUHelper((IsoDep) tagTech),
                                    readerName));
                        } catch (RTDEException e) {
                            // Card removal and I/O failures are rethrown so that a lost card is
                            // not taken for a different card type. Any other outcome code moves on
                            // to CMD7.
                            if (e.getOutcome().getCode() == Outcome.Code.ERROR_CM_NOT_PRESENT
                                    || e.getOutcome().getCode() == Outcome.Code.ERROR_CM_IO) {
                                throw e;
                            } else {
                                // Not a CMD2 card, try CMD7 next
                                LOG.info("Card not CMD2: " + e);
                                try {
                                    CardManager.getInstance().addReader(new ITSOCardCMD7(
                                            new AndroidAPDUHelper((IsoDep) tagTech),
                                            readerName));
                                } catch (RTDEException e7) {
                                    // Same rule as for CMD2: a lost card or I/O failure keeps its
                                    // own outcome code.
                                    if (e7.getOutcome().getCode() == Outcome.Code.ERROR_CM_NOT_PRESENT
                                            || e7.getOutcome().getCode() == Outcome.Code.ERROR_CM_IO) {
                                        throw e7;
                                    }
                                    LOG.info("Card not CMD7: " + e7);
                                    // Any other CMD7 failure is only logged, and the caller sees a
                                    // generic unsupported outcome.
                                    throw new RTDEException(
                                            new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                                            "Failed to determine card type");
                                }
                            }
                        }
                    }
                } else if (tagTech instanceof MifareUltralight) {
                    // Ultralight tags get a CMD4 handler straight away, with no probe APDU.
                    CardManager.getInstance().addReader(new ITSOCardCMD4(
                            new UltralightHelperImpl(
                                    (MifareUltralight) tagTech),
                            readerName));
                } else {
                    throw new RTDEException(
                            new Outcome(null, Outcome.Code.ERROR_CM_UNSUPPORTED),
                            "Failed to determine card type");
                }
            } catch (TagLostException e) {
                // TagLostException extends IOException, so it must be caught first or it would be
                // reported as an I/O error instead of card removal.
                throw new RTDEException(
                        new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
                        "Card removed while trying to carry out low level connect",
                        e);
            } catch (IOException e) {
                throw new RTDEException(
                        new Outcome(null, Outcome.Code.ERROR_CM_IO),
                        "Exception while carrying out low level connect",
                        e);
            }
        } catch (RTDEException ex) {
            // Errors are passed to the CardManager instance that the handlers were added to, and
            // are not thrown to the NFC callback.
            CardManager.getInstance().notifyError(ex);
        }
    }

    /**
     * Start the Card Manager
     *
     * @param application Android application
     * @param enabled     Card detector on / off
     */
    public static void start(Application application, boolean enabled) {
        // Each call replaces the installed instance with a new detector.
        CardDetector newInstance =
                new CardDetector(application, enabled);
        setInstance(newInstance);

        // code becomes 70 only when enabled is true, so the tracker is registered only for an
        // enabled detector.
        int code = 96;

        if (enabled) {
            code = 70;
        }

        if (code == 70) {
            newInstance.readerManager.register(application);
        }
    }

    /**
     * Unregister the lifecycle tracker when enabled, then remove all readers
     */
    @Override
    public final void removeAllReaders() {
        // Mirrors start, which registered the tracker only when enabled.
        if (enabled) {
            readerManager.unregister(application);
        }

        // Readers are removed after NFC lifecycle tracking stops.
        super.removeAllReaders();
    }
}

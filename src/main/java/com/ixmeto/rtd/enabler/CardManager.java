package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.callback.IDetectCardCallback;
import com.ixmeto.rtd.enabler.common.OtherUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.itso.ITSOCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

/**
 * A factory that returns {@link ITSOCard}s.
 */
public abstract class CardManager {
    
    /**
    * The instance used to create {@link ITSOCard}s.
    */
    public static volatile CardManager instance;

    /**
    * The callback to be notified when a new {@link ITSOCard} is detected.
    */
    public final AtomicReference<IDetectCardCallback> callback = new AtomicReference<>();

    /**
    * The most recent {@link CardHandler} to be detected.
    */
    public final AtomicReference<CardHandler> detectedCard = new AtomicReference<>();

    /**
    * The (synchronized) list of readers that are being managed.
    */
    public final List<CardHandler> readers = Collections.synchronizedList(new ArrayList<CardHandler>());

    /**
    * The logger.
    */
    public final Logger logger = Logger.getLogger(CardManager.class.getName());

    /**
    * Returns the instance used to create {@link ITSOCard}s.
    *
    * @return the instance used to create {@link ITSOCard}s
    */
    public static synchronized CardManager getInstance() {
        // Callers must install a manager with setInstance first; there is no lazy default.
        if (instance == null) {
            throw new IllegalStateException("Card factory not initialised");
        }

        return instance;
    }

    /**
    * Sets the {@code instance} to be used to create {@link ITSOCard}s,
    * removing all readers from the previous one.
    *
    * @param instance the instance used to create {@link ITSOCard}s
    */
    public static synchronized void setInstance(final CardManager instance) {
        // The outgoing manager drops its readers and callback before being replaced, so no stale
        // reader stays reachable through the old instance.
        if (CardManager.instance != null) {
            CardManager.instance.removeAllReaders();
        }

        CardManager.instance = instance;
    }

    /**
    * Sets the callback to be notified when
    * new {@link ITSOCard}s are detected.
    *
    * @param callback the callback
    */
    public final synchronized void setCallback(final IDetectCardCallback callback) {
        this.callback.set(callback);
    }

    /**
    * Adds a new reader to the manager.
    *
    * @param reader the reader
    */
    public final synchronized void addReader(final CardHandler reader) {
        readers.add(reader);

        logger.info("added " + reader + " (reader \"" + reader.getCardId() + "\") to " + this);

        final IDetectCardCallback callback = this.callback.get();

        if ((callback != null) && (reader instanceof ITSOCard)) {
            // Only ITSOCard readers carry card information to report to the callback.
            callback.onCardFound(((ITSOCard) reader).getCardInformation());
        }
    }

    /**
    * Removes a reader from the manager.
    *
    * @param reader the reader
    */
    public final synchronized void removeReader(final CardHandler reader) {
        // If the detected card is reader, unset it
        detectedCard.compareAndSet(reader, null);

        // The callback fires only when the reader was really in the list, so removing twice
        // notifies once.
        if (readers.remove(reader)) {
            logger.info("removed " + reader + " (reader \"" + reader.getCardId() + "\") from " + this);

            // The callback is read from the current global instance, not from this manager, so
            // removal on a replaced manager notifies the new manager's callback.
            final CardManager current = instance;
            final IDetectCardCallback callback = (current != null) ? current.callback.get() : null;

            if (reader instanceof ITSOCard) {
                final ITSOCard card = (ITSOCard) reader;

                if (callback != null) {
                    callback.onCardUpdated(card.getCardInformation());
                }
            }
        }
    }

    /**
    * Returns the current list of readers.
    *
    * @return the current list of readers
    */
    public final List<CardHandler> getReaders() {
        // Copying under the list's own lock gives callers a snapshot that concurrent add or remove
        // cannot change mid-iteration.
        synchronized (readers) {
            return new ArrayList<>(readers);
        }
    }

    /**
    * Returns the present readers matching the filter that are instances of {@code clazz}.
    */
    public final <T extends CardHandler> List<T> getCardsOfType(final Class<T> clazz, final boolean find, final String... filterNames) {
        // Presence and id filtering happen first; the type check only narrows that result.
        final List<CardHandler> filteredReaders = filterReaders(find, filterNames);
        final List<T> cards = new ArrayList<>(filteredReaders.size());

        for (final CardHandler reader : filteredReaders) {
            if (clazz.isInstance(reader)) {
                cards.add(clazz.cast(reader));
            }
        }

        return cards;
    }

    /**
    * Returns the present readers whose id is in {@code filterNames} when {@code find}
    * is set, or not in it otherwise.
    */
    public final List<CardHandler> filterReaders(final boolean find, final String... filterNames) {
        // Readers without a card present are skipped in both modes. With find set and no names,
        // nothing is returned; with find unset and no names, every present reader is.
        final List<CardHandler> results = new ArrayList<>();
        final List<String> filterList = Arrays.asList(filterNames);

        for (final CardHandler reader : getReaders()) {
            if (!reader.isCardPresent()) {
                continue;
            }

            if (find && !filterList.contains(reader.getCardId())) {
                continue;
            }

            if (!find && filterList.contains(reader.getCardId())) {
                continue;
            }

            results.add(reader);
        }

        return results;
    }

    /**
    * Returns the {@link CardHandler} to be used to perform operations for
    * a specific card.
    *
    * @return the {@link CardHandler} to be used to perform operations for
    * a specific card
    *
    * @throws RTDEException if an error occurred
    */
    public final synchronized CardHandler getDetectedCard() throws RTDEException {
        final CardHandler card = detectedCard.get();

        // A stored card that is no longer present yields null, but stays stored until removeReader
        // clears it.
        if ((card != null) && card.isCardPresent()) {
            if (card.isReady()) {
                try {
                    card.reset();
                } catch (final RTDEException e) {
                    // A reset that fails only because the card has gone is swallowed and the card
                    // is still returned; every other failure reaches the caller.
                    if (e.getOutcome().getCode() != Outcome.Code.ERROR_CM_NOT_PRESENT) {
                        throw e;
                    }
                }
            }

            return card;
        }

        return null;
    }

    /**
    * Sets the card that should be used to perform actions.
    *
    * @param detectedCard the card.
    */
    public final synchronized void setDetectedCard(final CardHandler detectedCard) {
        this.detectedCard.set(detectedCard);

        logger.fine("Detected card set to " + detectedCard);
    }

    /**
    * Synchronizable method used when an error is detected.
    *
    * @param e The exception raised.
    */
    public final synchronized void notifyError(final RTDEException e) {
        logger.severe("Error while connecting with card");
        logger.severe(OtherUtils.getStackTraceString(e));

        final IDetectCardCallback callback = this.callback.get();

        if (callback != null) {
            callback.onError(e.getOutcome().getCode());
        }
    }

    public synchronized void removeAllReaders() {
        // Iterates over a copy because removeReader removes from readers, which would otherwise
        // break the loop.
        for (final CardHandler reader : new ArrayList<>(readers)) {
            removeReader(reader);
        }

        // Clearing again covers any reader added while the loop ran.
        readers.clear();

        detectedCard.set(null);

        // Dropping the callback last lets the removals above still deliver onCardUpdated.
        setCallback(null);
    }
}

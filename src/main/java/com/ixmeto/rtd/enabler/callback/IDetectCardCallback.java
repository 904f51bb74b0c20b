package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.card.CardInformation;

/**
 * Told when an ITSO card is presented, when a card is taken away, and when detection fails.
 */
public interface IDetectCardCallback {
    /**
     * Carries what was read from the presented card.
     */
    void onCardFound(CardInformation cardInformation);

    void onCardUpdated(CardInformation cardInformation);

    void onError(Outcome.Code code);
}

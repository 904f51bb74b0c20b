package com.ixmeto.rtd.enabler.callback;

import com.ixmeto.rtd.enabler.types.Outcome;

/**
 * Follows a card transaction or product download. onFailed is always called last, with the final
 * outcome, which is SUCCESS when the operation worked.
 */
public interface ITransactionControllerCallback {
    /**
     * A progress message from the transaction.
     */
    void onStatus(String status);

    /**
     * The card part of the transaction has finished; the card may be taken away.
     */
    void onCardFinished();

    /**
     * A step failed with an outcome that is worth another try, and it is being retried.
     */
    void onRetry(Outcome outcome);

    /**
     * Called last for every operation, success included, so the caller should finish its work here
     * and check the outcome's code.
     */
    void onFailed(Outcome outcome);
}

package com.ixmeto.rtd.enabler;

import com.ixmeto.rtd.enabler.common.ByteUtils;
import com.ixmeto.rtd.enabler.types.Outcome;
import com.ixmeto.rtd.enabler.types.RTDEException;
import com.ixmeto.rtd.enabler.types.card.APDUHelper;
import com.ixmeto.rtd.enabler.types.card.APDUResponse;

import java.util.logging.Logger;

/**
 * Per card rtd details
 */
public abstract class CardHandler {

    /**
     * Constants
     */
    private static final String ANY = "ANY";

    /**
     * Logger
     */
    public static final Logger LOG =
            Logger.getLogger(CardHandler.class.getName());

    /**
     * The card type that is running this RTD process
     */
    public final CardType cardType;

    /**
     * Card id for the mobile, used for logging
     */
    public final String cardId;

    /**
     * Outputs as we go along
     */
    public APDUResponse[] responses = null;

    /**
     * Ready flag, cleared on reset
     */
    public boolean ready = true;

    /**
     * The APDUHelper we are using here!
     */
    public final APDUHelper helper;

    /**
     * Main constructor
     *
     * @param helper   Card helper
     * @param cardType ITSO type
     * @param cardId   for the mobile, used for logging
     */
    public CardHandler(APDUHelper helper, CardType cardType,
                String cardId) {
        super();

        this.helper = helper;
        this.cardType = cardType;
        this.cardId = cardId;
    }

    /**
     * Finish, remove from callbacks
     */
    public void finish() {
        CardManager.getInstance().removeReader(this);
    }

    /**
     * Get the start message
     *
     * @param cfc first value of the start message
     * @return Formatted send message, buildStartMessage in corresponding class
     */
    public final String getStartMessage(int cfc) throws RTDEException {
        return buildStartMessage(cfc, ANY, ANY);
    }

    /**
     * Get the RTD id, subclasses supporting RTD must override this
     * @return RTD id, the default always throws
     */
    public String getRTDId() {
        // Both branches throw; the message only tells apart a supported subclass that forgot to
        // override from an unsupported card.
        if (isSupported()) {
            throw new IllegalStateException(getClass() + " supports RTD but " +
                    "hasn't overriden getRTDId() method");
        }

        throw new IllegalStateException("Can't get RTD ID, " + getClass() +
                " not supported by RTD");
    }

    /**
     * Build the start message
     *
     * @param cfc first value of the start message
     * @param m0  Mode 0 value
     * @param m1  Mode 1 value
     * @return Formatted send message
     */
    public String buildStartMessage(int cfc, String m0, String m1) throws RTDEException {
        // Support is checked before presence, so an unsupported card reports NOT_SUPPORTED even
        // when removed.
        if (!isSupported()) {
            throw new RTDEException(
                    new Outcome(null, Outcome.Code.ERROR_RTD_CARD_NOT_SUPPORTED),
                    "Card not supported by RTD");
        }

        final StringBuilder builder = new StringBuilder();

        String stdMessage = "START";

        // Checking presence can finish this handler and remove it from the manager before
        // NOT_PRESENT is thrown.
        if (isCardPresent()) {
            // Produces, for example, "START,3,<card type>,ANY,ANY," with a trailing comma when
            // called via getStartMessage(3).
            stdMessage += "," + cfc + "," +
                    getCardType() + "," + m0 + "," + m1 + ",";
        } else {
            throw new RTDEException(
                    new Outcome(null, Outcome.Code.ERROR_CM_NOT_PRESENT),
                    "Can't create start message, card removed");
        }

        builder.append(stdMessage);
        return builder.toString();
    }

    /**
     * Get the card id
     *
     * @return card id
     */
    public final String getCardId() {
        return cardId;
    }

    /**
     * Get a clone of the responses
     *
     * @return arrays of APDU responses for caller
     */
    public final synchronized APDUResponse[] getResponses() {
        // A shallow copy: callers can reorder the array but share the APDUResponse objects; throws
        // if no APDUs have been sent yet.
        APDUResponse[] result = responses.clone();
        return result;
    }

    /**
     * Whether the handler is ready
     *
     * @return ready flag
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Reset the handler and mark it as not ready
     */
    public final void reset() throws RTDEException {
        // onReset runs while the handler still reads as ready; the flag is cleared only
        // afterwards.
        onReset();
        ready = false;
    }

    /**
     * Called when reset
     */
    public abstract void onReset();

    /**
     * Send a single APDU through the helper
     *
     * @param raw APDU
     * @return APDUResponse
     */
    public synchronized APDUResponse transceive(byte[] raw) {
        return helper.transmit(raw);
    }

    /**
     * Helper method. Converts hex strings to APDUs and sends them in order.
     *
     * @param apduHexString raw APDUs
     * @return array of APDUResponse
     */
    public final synchronized APDUResponse[] sendHexCommands(
            String... apduHexString) {

        byte[][] apdusBytes = new byte[apduHexString.length][];
        int pos = 0;
        for (String hexString : apduHexString) {
            // Each hex string becomes one APDU, sent in argument order.
            apdusBytes[pos++] = ByteUtils.hexToBytes(hexString);
        }

        return sendApdus(apdusBytes);
    }

    /**
     * Send raw apdus
     *
     * @param apdus raw APDUs
     * @return array of APDUResponse
     */
    public final synchronized APDUResponse[] sendApdus(byte[]... apdus) {
        // Replaces the previous responses; a failing transmit leaves the array partly filled with
        // nulls.
        responses = new APDUResponse[apdus.length];

        LOG.info("Processing " + apdus.length + " APDU(s)...");
        for (int i = 0; i < apdus.length; i++) {

            responses[i] = transceive(apdus[i]);
        }
        LOG.info("Finished sending APDU(s)");
        return getResponses();
    }

    /**
     * Check whether the status word signals success
     *
     * @param response the APDU response
     * @return true if matches
     */
    public boolean isSuccess(APDUResponse response) {
        // Uses equals, so swBytes must be an object type whose equals compares contents for a
        // match to work.
        return APDUResponse.SW_SUCCESS.equals(response.swBytes);
    }

    /**
     * {@code true} if every response is a success
     *
     * @param responses array of responses
     * @return {@code false} if null or any response failed
     */
    public final boolean allSuccess(APDUResponse... responses) {

        // An empty array counts as all success; a null element in it would throw rather than
        // return false.
        if (responses == null) {
            return false;
        }

        for (APDUResponse response : responses) {
            if (!isSuccess(response)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Return the card type derived in constructor
     *
     * @return CardType
     */
    public final CardType getCardType() {
        return cardType;
    }

    /**
     * @return true if the card is supported by RTD
     */
    public abstract boolean isSupported();

    /**
     * Check if card is still present, finishing the handler if not
     *
     * @return true if present
     */
    public final boolean isCardPresent() {
        // Any absence check finishes the handler as a side effect, so it cannot be used again
        // afterwards.
        if (!helper.isPresent()) {
            finish();
            return false;
        }

        return true;
    }
}

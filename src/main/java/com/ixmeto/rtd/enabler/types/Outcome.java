/*
 * Carries the result of a card or download operation as a value that cannot change after
 * construction: the stage reached, a code and an optional message. The fields are public and
 * final, so reading them directly or through the getters gives the same values.
 */
package com.ixmeto.rtd.enabler.types;

import java.io.Serializable;

/**
 * The result of a card or download operation: the stage it reached, its code and an optional
 * message.
 */
public class Outcome implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The stage an operation had reached when it ended.
     */
    public enum State {
        START, TRANSACTION, END
    }

    /**
     * SUCCESS is the only code without a DENIED_ or ERROR_ prefix; the prefixes group the failures
     * by where they arose.
     */
    public enum Code {
        SUCCESS,
        DENIED_PARAMETER_VALIDATION,
        ERROR_CM_IO,
        ERROR_CM_APDU_SW,
        ERROR_CM_INCORRECT,
        ERROR_CM_UNSUPPORTED,
        ERROR_CM_NOT_PRESENT,
        ERROR_CM_MULTIPLE_PRESENT,
        ERROR_RTD_NOT_PERFORMED,
        ERROR_RTD_NO_TXN,
        ERROR_RTD_CARD_CORRUPT,
        ERROR_RTD_CARD_EXPIRED,
        ERROR_RTD_CARD_NOT_SUPPORTED,
        ERROR_RTD_CARD_BLOCKED,
        ERROR_RTD_ISAM_ERROR,
        ERROR_RTD_ISAM_ALLOCATION_ERROR,
        ERROR_RTD_REQUEST_DETAILS_REQUIRED,
        ERROR_RTD_UNSPECIFIED,
        ERROR_RTD_CANCELLED,
        ERROR_RTD_COMMS,
        ERROR_RTD_COMMS_AUTHENTICATION_REQUIRED
    }

    public final State state;
    public final Code code;
    public final String message;

    /**
     * Leaves the message null, which toString prints as "message=null".
     */
    public Outcome(State state, Code code) {
        this(state, code, null);
    }

    public Outcome(State state, Code code, String message) {
        this.state = state;
        this.code = code;
        this.message = message;
    }

    public State getState() {
        return state;
    }

    public Code getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Prints the fields in declaration order.
     */
    @Override
    public String toString() {
        return "Outcome [state=" + state + ", code=" + code + ", message=" + message + "]";
    }
}

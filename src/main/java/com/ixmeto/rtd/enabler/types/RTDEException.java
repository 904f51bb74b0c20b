/*
 * Checked exception that carries the Outcome describing a failure. Its localized message prefixes
 * the text with that outcome's state and code.
 */
package com.ixmeto.rtd.enabler.types;

public class RTDEException extends Exception {
    public static int opCounter;
    public static int opSeed = 1;
    private static final long serialVersionUID = 1L;
    public final Outcome outcome;

    public RTDEException(Outcome outcome, String message, Throwable cause) {
        super(message, cause);
        this.outcome = outcome;
    }

    @Override
    public String getLocalizedMessage() {
        // Example: state S, code C and message "timeout" give "(State=S, Code=C): timeout".
        // Throwable.toString uses this method, so printed exceptions show the prefix while
        // getMessage keeps the bare text. A null outcome makes this throw NullPointerException.
        StringBuilder sb = new StringBuilder("(State=");
        sb.append(this.outcome.getState());
        sb.append(", Code=");
        sb.append(this.outcome.getCode());
        sb.append("): ");
        sb.append(super.getLocalizedMessage());
        String message = sb.toString();
        int i = opCounter + 115;
        opSeed = i % 128;
        return message;
    }

    public Outcome getOutcome() {
        int i = opSeed;
        int i1 = i + 71;
        opCounter = i1 % 128;
        Outcome result = this.outcome;
        int i2 = i + 109;
        opCounter = i2 % 128;
        if (i2 % 2 == 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable th) {
            throw th;
        }
    }

    public RTDEException(Outcome outcome, String message) {
        super(message);
        this.outcome = outcome;
    }
}

/*
 * Maps an UpdateRequestResponse XML element with message, outcome and reference text fields
 * through Simple XML annotations and exposes them through getters. Each getter steps one of two
 * static counters that every instance shares and stores the result in the other. Whether the
 * getter returns its field or throws depends on whether the stepped value is odd or even.
 */
package com.ixmeto.rtd.enabler.types.response;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "UpdateRequestResponse")
public class UpdateRequestResponse implements Serializable {
    /**
     * Static, so each getter call on any instance changes the result of later calls on every
     * instance.
     */
    public static int dispatchIndex = 0;
    public static int dispatchCounter = 1;
    private static final long serialVersionUID = 1L;
    @Element
    public String message;
    @Element
    public String outcome;
    @Element
    public String reference;

    public String getReference() {
        // Counter-based guard: an even step throws
        int i = dispatchIndex + 73;
        // For example, with dispatchIndex at 0, i is 73, dispatchCounter becomes 73, and 73 is
        // odd, so the reference is returned.
        dispatchCounter = i % 128;
        String str = null;
        if ((i % 2 != 0 ? 'c' : 21) != 21) {
            str = this.reference;
        } else {
            str = this.reference;
            int trap = 39 / 0;
        }
        return str;
    }

    public String getMessage() {
        String str = this.message;
        // Counter-based guard: an odd step throws
        int i = dispatchCounter + 119;
        // For example, with dispatchCounter at 1, i is 120, dispatchIndex becomes 120, and 120 is
        // even, so the message is returned.
        dispatchIndex = i % 128;
        if (i % 2 == 0) {
            return str;
        }
        throw new NullPointerException();
    }

    public ResponseMessage.UpdateOutcome getOutcome() {
        int i = dispatchIndex + 21;
        dispatchCounter = i % 128;
        int i2 = i % 2;
        ResponseMessage.UpdateOutcome valueOf;
        try {
            // An outcome name that matches no UpdateOutcome constant is returned as UNKNOWN.
            valueOf = ResponseMessage.UpdateOutcome.valueOf(this.outcome);
        } catch (IllegalArgumentException e) {
            return ResponseMessage.UpdateOutcome.UNKNOWN;
        }
        // Counter-based guard: an even step throws
        int i3 = dispatchIndex + 23;
        // For example, with dispatchIndex at 0, i3 is 23, which is odd, so the parsed outcome is
        // returned.
        dispatchCounter = i3 % 128;
        if ((i3 % 2 != 0 ? 'T' : 31) != 31) {
            return valueOf;
        }
        Object obj = null;
        obj.hashCode();
        return valueOf;
    }
}

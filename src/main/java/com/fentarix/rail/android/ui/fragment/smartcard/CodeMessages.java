/*
 * Maps smartcard and load outcome codes to the text shown to the user. The constructor fills a
 * HashMap once per instance, and getMessages hands out that same map. Callers look up an
 * Outcome.Code and get either its message or null for a code not put here.
 */
package com.fentarix.rail.android.ui.fragment.smartcard;

import com.ixmeto.rtd.enabler.types.Outcome;

import java.util.HashMap;
import java.util.Map;

/**
 * Each message ends in a bracketed tag. The tag is the only thing that tells apart entries whose
 * wording is the same.
 */
public class CodeMessages {

    /**
     * Public and mutable, and getMessages returns this same object, so any change made through
     * either path is seen by every reader of this instance.
     */
    public Map<Outcome.Code, String> messages;

    public CodeMessages() {
        // A plain HashMap keyed by enum constant. Codes not put below return null from get, so
        // callers must handle a missing message.
        messages = new HashMap<>();

        // The ERROR_CM_ entries are followed by the ERROR_RTD_ entries. Insertion order has no
        // effect on a HashMap, and the tags are tied to the message, not to its position.
        messages.put(Outcome.Code.ERROR_CM_IO, "Make sure NFC is turned on in device settings and hold your Key smartcard against the back of your phone again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE1]");
        // Same wording as ERROR_CM_INCORRECT and several ERROR_RTD_ entries; only the tag differs.
        messages.put(Outcome.Code.ERROR_CM_APDU_SW, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE2]");
        messages.put(Outcome.Code.ERROR_CM_INCORRECT, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE4]");
        // Same wording as ERROR_RTD_CARD_NOT_SUPPORTED on the next block; the two differ only in
        // their tag.
        messages.put(Outcome.Code.ERROR_CM_UNSUPPORTED, "Sorry, the smartcard you are using is not supported by this app. Please contact your smartcard issuer. [ERROR:RE3]");
        messages.put(Outcome.Code.ERROR_CM_NOT_PRESENT, "Sorry, we couldn't detect your Key smartcard. Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE6]");
        messages.put(Outcome.Code.ERROR_CM_MULTIPLE_PRESENT, "More than one card detected, make sure you are presenting one card and try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE5]");
        messages.put(Outcome.Code.ERROR_RTD_NOT_PERFORMED, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE19]");
        messages.put(Outcome.Code.ERROR_RTD_NO_TXN, "Sorry, we couldn't find any products to load onto your Key smartcard. If you have recently purchased a ticket, please allow up to fifteen minutes before loading it. [ERROR:RE7]");
        messages.put(Outcome.Code.ERROR_RTD_CARD_CORRUPT, "Sorry, there was a problem with your Key smartcard. Please try again or contact our Customer Services team. [ERROR:RE9]");
        messages.put(Outcome.Code.ERROR_RTD_CARD_EXPIRED, "Sorry, your Key smartcard has expired and we were unable to read it. Please request a new smartcard. [ERROR:RE10]");
        messages.put(Outcome.Code.ERROR_RTD_CARD_NOT_SUPPORTED, "Sorry, the smartcard you are using is not supported by this app. Please contact your smartcard issuer. [ERROR:RE11]");
        messages.put(Outcome.Code.ERROR_RTD_CARD_BLOCKED, "Sorry your Key smartcard has been cancelled, please request a new smartcard or speak to a member of staff for advice. [ERROR:RE12]");
        messages.put(Outcome.Code.ERROR_RTD_ISAM_ERROR, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE13]");
        messages.put(Outcome.Code.ERROR_RTD_ISAM_ALLOCATION_ERROR, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE14]");
        // Puts use distinct keys, so nothing here overwrites an earlier entry. A repeated key
        // would silently replace the first text.
        messages.put(Outcome.Code.ERROR_RTD_REQUEST_DETAILS_REQUIRED, "Sorry, we are unable to read your Key smartcard. Please contact our Customer Services team. [ERROR:RE8]");
        messages.put(Outcome.Code.ERROR_RTD_UNSPECIFIED, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE15]");
        messages.put(Outcome.Code.ERROR_RTD_CANCELLED, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE18]");
        messages.put(Outcome.Code.ERROR_RTD_COMMS, "Make sure you have internet connection and try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE16]");
        messages.put(Outcome.Code.ERROR_RTD_COMMS_AUTHENTICATION_REQUIRED, "Please try again. If you can't activate your pass with the app, use our validators or station gateline, or ask station staff for help. [ERROR:RE17]");
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Outcome.Code, String> getMessages() {
        return messages;
    }
}

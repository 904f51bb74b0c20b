package com.braintreepayments.api.exceptions;

/**
 * Stand-in for Braintree's InvalidArgumentException: an authorization that cannot be used.
 */
public class InvalidArgumentException extends Exception {

    public InvalidArgumentException(String message) {
        super(message);
    }
}

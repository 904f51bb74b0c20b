/*
 * Reports a failed journey request as a RoboSpice exception, with an optional cause. The error
 * text is kept in its own field as well as in the exception message.
 */
package com.fentarix.rail.android.io.model.nre;

import com.octo.android.robospice.persistence.exception.SpiceException;

public class JourneyResultException extends SpiceException {
    private final String responseError;

    public JourneyResultException(final String responseError) {
        super(responseError);
        this.responseError = responseError;
    }

    public JourneyResultException(final String responseError, final Throwable throwable) {
        super(responseError, throwable);
        this.responseError = responseError;
    }

    public String getResponseError() {
        return responseError;
    }

}

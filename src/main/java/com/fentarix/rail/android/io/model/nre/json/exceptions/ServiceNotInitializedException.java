package com.fentarix.rail.android.io.model.nre.json.exceptions;

/**
 * Exception thrown when service is not initialized when expected
 */
public class ServiceNotInitializedException extends RuntimeException {

	/**
	 * @param detailMessage
	 *            the message
	 */
	public ServiceNotInitializedException (final String detailMessage) {
		// Unchecked, so callers that reach an uninitialised service are not forced to declare or
		// catch it.
		super(detailMessage);
	}
}

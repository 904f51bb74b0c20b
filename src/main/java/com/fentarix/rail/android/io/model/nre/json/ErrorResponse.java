package com.fentarix.rail.android.io.model.nre.json;

/**
 * The body of an error response, which a ServiceError may carry; none of its content is read.
 */
public class ErrorResponse {
}

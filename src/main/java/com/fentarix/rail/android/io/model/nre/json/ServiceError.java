package com.fentarix.rail.android.io.model.nre.json;

/**
 * ServiceError class. This class encapsulates the error details. An instance of this class is
 * passed into onError of on BusesCallback.
 */
public class ServiceError {

    /**
     * Negative codes mark client-side failures so they cannot clash with positive HTTP status
     * codes.
     */
    public static int GENERAL_ERROR = -5000;
    public static int SERVER_ERROR = -5001;
    public static int NETWORK_ERROR = -5002;
    public static int PAYMENT_IN_PROGRESS_ERROR = -5003;
    public static int PENDING_REQUEST = -5004;
    public static int TIMEOUT_ERROR = -5005;
    public static int PAYMENT_FRAUD_ERROR = -5006;

    // HTTP error codes
    public static int INVALID_CREDENTIALS = 400;
    /**
     * These are plain mutable statics, not constants; code compares against their current values.
     */
    public static int USER_BLOCKED = 403;

    private int code;
    private String message;
    private ErrorResponse errorResponse;

    public ServiceError(int code, String message) {
        this(code, message, null);
    }

    public ServiceError(String message) {
        // A message alone defaults to GENERAL_ERROR with no error body.
        this(GENERAL_ERROR, message, null);
    }

    public ServiceError(int code, String message, ErrorResponse errorResponse) {
        this.code = code;
        this.message = message;
        this.errorResponse = errorResponse;
    }

    /**
     * @return The error code: an Http error code, or one of the negative codes of this class for
     * non-http errors.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * @return Textual message describing the error.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

}

package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' ApiException: a call that failed with a status code and
 * message.
 */
public class ApiException extends Exception {
    private final int statusCode;
    private final String statusMessage;

    /**
     * The library's constructor takes a `Status`; this stub takes the code and message directly.
     */
    public ApiException(int statusCode, String statusMessage) {
        super(statusCode + ": " + statusMessage);
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}

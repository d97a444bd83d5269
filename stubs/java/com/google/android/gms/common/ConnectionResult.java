package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (Play services can't be had here): why a
 * connection failed.
 */
public class ConnectionResult {

    private final int errorCode;
    private final String errorMessage;

    /**
     * Play services' message constructor also takes a PendingIntent.
     */
    public ConnectionResult(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

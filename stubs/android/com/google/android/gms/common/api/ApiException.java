package com.google.android.gms.common.api;

// Stands in for Play services' ApiException: a failed call with its Status.
public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        // Only the code and the colon; Play services appends the status message after it.
        super(status.getStatusCode() + ": ");
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}

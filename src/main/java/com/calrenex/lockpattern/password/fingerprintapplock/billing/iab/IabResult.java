/*
 * An immutable pair of response code and message; success means exactly code 0, so every other
 * code, including 1 for a user cancel, counts as failure.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.billing.iab;

/**
 * Outcome of a billing operation: the service's response code (0 OK, 1 user canceled, 3 billing
 * unavailable, 6 error) and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, new IabResult(3, "Billing unavailable") prints IabResult: Billing
        // unavailable (response: 3).
        return "IabResult: " + message + " (response: " + response + ")";
    }
}

/*
 * Immutable pair of the store's response code and a label; only code OK counts as success, so
 * USER_CANCELED also counts as failure.
 */
package com.evvolia.payment;

/** The outcome of a billing call: the store's response code (0 = OK) and a message. */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}

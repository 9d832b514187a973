// Stand-in for the Google Play in-app billing helper: it answers unpaid (see README, stubs/).
package com.inapp.billing.util;

/** Stand-in (see IabHelper): the outcome of a billing step. */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != IabHelper.RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}

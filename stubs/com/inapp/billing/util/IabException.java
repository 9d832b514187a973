// Stand-in for the Google Play in-app billing helper: it answers unpaid (see README, stubs/).
package com.inapp.billing.util;

/** Stand-in (see IabHelper): a billing step that failed. */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.toString());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}

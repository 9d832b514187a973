// Stand-in for the Google Play in-app billing helper: it answers unpaid (see README, stubs/).
package com.inapp.billing.util;

/** Stand-in (see IabHelper): called when a billing step is done. */
public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}

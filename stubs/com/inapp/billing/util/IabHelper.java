// Stand-in for the Google Play in-app billing helper: it answers unpaid (see README, stubs/).
package com.inapp.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Google Play in-app billing helper: there is no Play Store on this machine.
 * It answers unpaid: setup succeeds, nothing is owned, and a purchase flow ends without a purchase.
 * Only a test's own call of {@link #acceptPurchases(boolean)} lets a purchase go through.
 */
public class IabHelper {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_NOT_SET_UP = -1008;

    /** What the store account owns; only a purchase that a test accepted adds to it. */
    private static final Set<String> owned = new HashSet<>();
    private static boolean acceptPurchases = false;

    private boolean setUp = false;

    /**
     * The key is ignored; the real helper verifies purchase signatures with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store takes the user's payment (true), or nothing is bought and nothing is owned (false, the default). */
    public static synchronized void acceptPurchases(boolean accept) {
        acceptPurchases = accept;
        if (!accept) owned.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        setUp = true;
        listener.onIabSetupFinished(new IabResult(RESULT_OK, "Setup successful."));
    }

    /**
     * Both arguments are ignored, so the inventory has no SKU details, unlike the real helper.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!setUp) throw new IabException(new IabResult(RESULT_NOT_SET_UP, "Billing helper is not set up."));
        synchronized (IabHelper.class) {
            return new Inventory(new HashSet<>(owned));
        }
    }

    public void queryInventoryAsync(OnQueryInventoryFinishedListener listener) {
        try {
            Inventory inventory = queryInventory(false, null);
            listener.onQueryInventoryFinished(new IabResult(RESULT_OK, "Inventory refresh successful."), inventory);
        } catch (IabException e) {
            listener.onQueryInventoryFinished(e.getResult(), null);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        synchronized (IabHelper.class) {
            if (setUp && acceptPurchases) {
                owned.add(sku);
                listener.onIabPurchaseFinished(new IabResult(RESULT_OK, "Success"), new Purchase(sku));
                return;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(RESULT_USER_CANCELED, "No store on this machine: nothing was bought."), null);
    }

    /** The stand-in's purchase flow ends at once, so no result of it comes back through an activity. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setUp = false;
    }
}

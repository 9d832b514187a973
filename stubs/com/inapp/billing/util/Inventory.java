// Stand-in for the Google Play in-app billing helper: it answers unpaid (see README, stubs/).
package com.inapp.billing.util;

import java.util.Set;

/** Stand-in (see IabHelper): the SKUs that the store account owns. */
public class Inventory {
    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}

/*
 * Handles the payment dialog's buy button by clearing the showing flag and starting the purchase
 * flow for the dialog's current SKU.
 */
package com.d.billing;

import android.content.DialogInterface;

class PurchaseRetryListener implements DialogInterface.OnClickListener {
    final PurchaseDialog dialog;

    PurchaseRetryListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dialogShowing = false;
        this.dialog.launchPurchase(this.dialog.sku);
    }
}

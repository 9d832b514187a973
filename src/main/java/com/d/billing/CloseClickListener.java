/*
 * Handles the payment dialog's close button by clearing the showing flag, so the dialog can be
 * shown again, and then reporting status 4.
 */
package com.d.billing;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    final PurchaseDialog dialog;

    CloseClickListener(PurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dialogShowing = false;
        this.dialog.notifyStatus(4, "NONE");
    }
}

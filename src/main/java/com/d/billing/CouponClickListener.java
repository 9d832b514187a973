/*
 * Opens a coupon prompt from the payment dialog's coupon button: an alert with one text field. Its
 * OK button hands the field, the coupon list and the SKU to the apply listener, and its cancel
 * button does nothing.
 */
package com.d.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import net.sytaza.coupons.CouponIds;

import java.util.ArrayList;

class CouponClickListener implements DialogInterface.OnClickListener {

    private final String sku;
    private final ArrayList couponCodes;
    final PurchaseDialog dialog;

    CouponClickListener(PurchaseDialog dialog,
            ArrayList coupons, String sku) {
        this.dialog = dialog;
        this.couponCodes = coupons;
        this.sku = sku;
    }

    @Override
    public void onClick(DialogInterface dial, int which) {
        // The payment dialog is dismissed by this button press, so the flag is cleared to let
        // showPaymentDialog build it again later.
        this.dialog.dialogShowing = false;

        AlertDialog.Builder alert = new AlertDialog.Builder(this.dialog.activity);

        alert.setTitle(CouponIds.coupon);
        final EditText input = new EditText(this.dialog.activity);
        alert.setView(input);

        alert.setPositiveButton(android.R.string.ok, new CouponApplyListener(this, input, couponCodes, sku));

        alert.setNegativeButton(android.R.string.cancel, new CouponCancelListener(this));

        alert.show();
    }
}

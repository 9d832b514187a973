/*
 * Runs when OK is tapped in the coupon prompt and checks the typed code against the allowed list.
 * A match marks the SKU as owned in the InAppHelper preferences, reports status 0 and shows a
 * success toast; no match shows a failure toast.
 */
package com.d.billing;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import net.sytaza.coupons.CouponIds;

import java.util.ArrayList;
import java.util.Iterator;

class CouponApplyListener implements DialogInterface.OnClickListener {

    private final EditText input;
    private final ArrayList couponCodes;
    private final String sku;
    final CouponClickListener parent;

    CouponApplyListener(CouponClickListener parent, EditText input, ArrayList coupons, String sku) {
        this.parent = parent;
        this.input = input;
        this.couponCodes = coupons;
        this.sku = sku;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String couponCode = input.getText().toString();

        for (Iterator iterator = couponCodes.iterator(); iterator.hasNext();) {
            String coupon = (String) iterator.next();
            // Case is ignored, so a typed "abc" matches a listed "ABC", but the typed text is not
            // trimmed.
            if(coupon.equalsIgnoreCase(couponCode)){
                Log.d("InAppHelper", "Coupon is valid");
                SharedPreferences prefs = parent.dialog.activity.getSharedPreferences("InAppHelper", 0);
                SharedPreferences.Editor editor = prefs.edit();
                // checkPurchased and showPaymentDialog read this true flag as ownership, alongside
                // the store inventory.
                editor.putBoolean(sku, true);
                editor.commit();

                // The message joins the SKU and the typed code with a comma, for example
                // "gold,ABC".
                parent.dialog.notifyStatus(0, sku+","+couponCode);

                Toast.makeText(parent.dialog.activity, CouponIds.coupon_success, Toast.LENGTH_LONG).show();

                return;
            }
        }

        // Reached only when no listed code matched, which includes an empty list.
        Toast.makeText(parent.dialog.activity, CouponIds.coupon_fail, Toast.LENGTH_LONG).show();
    }
}

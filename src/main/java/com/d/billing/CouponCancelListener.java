/*
 * Handles the coupon prompt's cancel button, which does nothing, so the prompt closes with no code
 * checked and no status reported.
 */
package com.d.billing;

import android.content.DialogInterface;

class CouponCancelListener implements DialogInterface.OnClickListener {

    final CouponClickListener parent;

    CouponCancelListener(CouponClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}

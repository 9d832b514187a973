/*
 * The activity's paymentHelper and blobNames are read on each click, not at construction, and
 * passed with the paywall title, the dialog_paywall layout and the pro-version product id.
 */
package net.sytaza.sytaza;

import android.view.View;

/**
 * Opens the pro-version paywall using the activity's payment helper and coupon list.
 */
class PurchaseClickListener implements View.OnClickListener
{
    final MainActivity activity;

    PurchaseClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.paymentHelper.showPaymentDialog(
                this.activity.getString(R.string.purchase_multiselect_title),
                R.layout.dialog_paywall,
                this.activity.getString(R.string.payment_pro_version_id),
                this.activity.blobNames);
    }
}

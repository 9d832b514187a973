package com.d.billing;

/**
* Interface definition for a callback to be invoked on billing status changes
*
*/
public interface PurchaseListener {
    /**
     * Called with the status of setup, purchase, check or coupon steps
     *
     * @param responseCode The status code
     * @param msg Possible extra msg for the status.
     */
    void onStatus(int responseCode, String msg);
}

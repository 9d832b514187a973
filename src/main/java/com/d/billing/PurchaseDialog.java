/*
 * Wraps a billing helper in an alert-dialog builder and reports each outcome through a single
 * status callback. Construction starts helper setup; a successful setup runs an inventory query,
 * whose result stores the inventory and sets the static setupDone flag. launchPurchase,
 * checkPurchased, showPaymentDialog and handleActivityResult all require that flag. The helper and
 * the flag are static and shared by every instance, and a finished purchase clears the flag until
 * the inventory is queried again.
 */
package com.d.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.inapp.billing.util.IabException;
import com.inapp.billing.util.IabHelper;
import com.inapp.billing.util.IabResult;
import com.inapp.billing.util.Inventory;
import com.inapp.billing.util.OnIabPurchaseFinishedListener;
import com.inapp.billing.util.OnIabSetupFinishedListener;
import com.inapp.billing.util.OnQueryInventoryFinishedListener;
import com.inapp.billing.util.Purchase;

import net.sytaza.coupons.CouponIds;

import java.util.ArrayList;

public class PurchaseDialog extends AlertDialog.Builder implements OnIabPurchaseFinishedListener, OnIabSetupFinishedListener, OnQueryInventoryFinishedListener {

    private PurchaseListener listener;

    /**
     * Stops showPaymentDialog from stacking a second dialog; each of the dialog's three buttons
     * clears it.
     */
    boolean dialogShowing = false;

    Activity activity;

    /**
     * Overwritten by every launchPurchase and showPaymentDialog call; onIabPurchaseFinished
     * compares the bought SKU against it.
     */
    String sku;

    private Inventory mInventory;
    /**
     * Set by retryAfterSetup so that the next successful inventory query replays launchPurchase or
     * checkPurchased, each flag being cleared before its replay.
     */
    private boolean pendingPurchase = false;
    private boolean pendingCheck = false;
    private String checkSku;
    private String publicKey;
    /**
     * Static, so creating a new instance replaces the helper used by any earlier one.
     */
    private static boolean setupDone = false;
    private static IabHelper mHelper;

    public PurchaseDialog(Activity act, String pubKey, PurchaseListener listener){
        super(act);
        this.activity = act;
        this.listener = listener;
        this.publicKey = pubKey;

        setupHelper();
    }

    /**
     * Setup finishes asynchronously in onIabSetupFinished; with no activity, no helper is created
     * and status 9 is reported.
     */
    private void setupHelper(){
        if(activity!=null){
            mHelper = new IabHelper(activity, publicKey);
            mHelper.startSetup(this);
        } else
            notifyStatus(9, "NONE");
    }

    public void launchPurchase(String sku){
        this.sku = sku;

        if(setupDone){
            // Only the store inventory is consulted here, not the coupon flag, and an owned SKU
            // reports status 3 instead of launching.
            if(!mInventory.hasPurchase(sku)){
                try {
                    if(activity!=null){
                        // The result is routed through handleActivityResult under request code
                        // 100006 and arrives in onIabPurchaseFinished; with no activity, nothing
                        // launches and no status is reported.
                        mHelper.launchPurchaseFlow(activity, this.sku, 100006, this);
                    }
                }catch (Exception e){
                    notifyStatus(6, "paymentDialog");
                }
            } else {
                notifyStatus(3, "NONE");
            }
        } else {
            // Nothing is queued here; retryAfterSetup(1) restarts setup and replays this call
            // afterwards.
            notifyStatus(5, "relaunchDialog");
        }
    }

    public void checkPurchased(String sku){
        this.checkSku = sku;

        // The preferences are read before the setup check, so activity must be non-null even when
        // status 5 follows.
        SharedPreferences prefs = activity.getSharedPreferences("InAppHelper", 0);
        boolean purchased = prefs.getBoolean(sku, false);

        if(setupDone){
            if(mInventory!=null){
                if(mHelper!=null){
                    // A store purchase or a redeemed coupon gives status 10 with the SKU, and
                    // neither gives status 11.
                    if(mInventory.hasPurchase(sku)||purchased){
                        Log.d("InAppHelper", sku+" owned");
                        notifyStatus(10, sku);
                    } else {
                        Log.d("InAppHelper", sku+" NOT owned");
                        notifyStatus(11, sku);

                    }
                } else {
                    notifyStatus(5, "checkPurchase");

                }
            }else {
                notifyStatus(5, "checkPurchase");

            }
        }else {
            notifyStatus(5, "checkPurchase");

        }
    }

    public void showPaymentDialog(String title, int layoutID, String sku, ArrayList<String> coupons){
        this.sku = sku;

        if(setupDone){
            // The inventory is queried synchronously on the calling thread; an IabException is
            // ignored, and an inventory that is still null reports status 5.
            if(mInventory==null){
                Log.d("InAppHelper", "launchPaymentDialogIfNeeded: mInventory null, querying!");

                try{
                    mInventory = mHelper.queryInventory(false, null);
                } catch (IabException e) {}
                Log.d("InAppHelper", "launchPaymentDialogIfNeeded: mInventory now "+mInventory);
                if(mInventory==null){
                    notifyStatus(5, "checkPurchase");
                    return;
                }
            }

            SharedPreferences prefs = activity.getSharedPreferences("InAppHelper", 0);
            boolean purchased = prefs.getBoolean(sku, false);

            if(mInventory.hasPurchase(sku) || purchased){
                notifyStatus(3, "NONE");
            } else {
                // A call made while the dialog is showing does nothing and reports no status.
                if(!dialogShowing){
                    dialogShowing = true;
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater.inflate(layoutID, null);

                    // The builder is reused, so the title, view and buttons are overwritten on
                    // each show, and the layout is inflated anew every time.
                    this.setTitle(title);
                    this.setView(layout);

                    this.setPositiveButton(CouponIds.buy, new PurchaseRetryListener(this));

                    this.setNeutralButton(CouponIds.coupon, new CouponClickListener(this, coupons, sku));

                    this.setNegativeButton(CouponIds.close, new CloseClickListener(this));

                    this.show();
                }
            }
        } else {
            notifyStatus(5, "relaunchDialog");
        }
    }

    // Callback for when the setup process is complete
    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isFailure()) {
            notifyStatus(7, null);
        } else {
            // The helper may have been disposed of in the meantime
            if (mHelper != null){
                try{
                    // The query result arrives in onQueryInventoryFinished, which completes setup.
                    mHelper.queryInventoryAsync(this);
                } catch(Exception e){
                    notifyStatus(6, "invQuery");

                }
            } else {
                notifyStatus(5, "NONE");
            }
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {
            notifyStatus(8, "NONE");
        } else {
            mInventory = inventory;
            // setupDone becomes true only here, so pending replays run after it and pass the setup
            // guards of the methods they call.
            setupDone = true;

            if(pendingPurchase){
                pendingPurchase = false;
                launchPurchase(sku);
            }
            if(pendingCheck){
                pendingCheck = false;
                checkPurchased(checkSku);
            }
        }
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data){
        if(setupDone){
            return mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        else return false;
    }

    // Callback for when a purchase is finished
    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (result.isFailure()) {
            notifyStatus(2, null);
        } else {
            // A success for an SKU other than the stored one is reported as failure, status 2 with
            // the stored SKU.
            if(purchase.getSku().equals(sku)){
                notifyStatus(1, sku);
                // The flag is cleared so that the inventory is requeried and includes the new
                // purchase; until that finishes, the other methods report status 5.
                setupDone = false;

                if(mHelper != null){
                    try {
                        mHelper.queryInventoryAsync(this);
                    }
                    catch(Exception e){
                        notifyStatus(6, "invQuery");
                    };
                } else {
                    notifyStatus(5, "NONE");
                }
            } else
                notifyStatus(2, sku);
        }
    }

    /**
     * Setup and the inventory query both run again before setupDone is true.
     */
    public void restart(){
        dispose();
        setupHelper();
    }

    // 1: launch the purchase again, 2: check the purchase again, once setup is done
    public void retryAfterSetup(int afterSetupStep){
        // Any other value adds no pending step but still restarts setup.
        switch (afterSetupStep) {
        case 1:
            pendingPurchase = true;
            break;
        case 2:
            pendingCheck = true;
            break;
        }
        restart();
    }

    // Status codes: 0 coupon redeemed, 1 purchased, 2 purchase failed, 3 already owned,
    // 4 dialog closed, 5 not set up, 6 launch or query failed, 7 setup failed,
    // 8 inventory query failed, 9 no activity, 10 owned, 11 not owned
    void notifyStatus(int responseCode, String msg){
        listener.onStatus(responseCode, msg);
    }

    /**
     * The shared helper and flag are cleared, which affects every instance; errors from the
     * helper's own dispose are ignored.
     */
    public void dispose(){
        setupDone = false;
        if(mHelper != null){
            try{ mHelper.dispose(); } catch(Exception e){};
        }
        mHelper = null;
    }
}

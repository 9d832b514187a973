package com.d.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.inapp.billing.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytaza.sytaza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogTest {

    /**
     * Every code the paywall's listener reports, in order; lastStatus reads the newest one.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private Activity activity;
    private PurchaseDialog paywall;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        paywall = new PurchaseDialog(activity, "key", (code, msg) -> statuses.add(code));
        // Cleared after the constructor ran, so any code reported while the dialog is built does
        // not count.
        statuses.clear();
    }

    @After
    public void tearDown() {
        // acceptPurchases is static in IabHelper; resetting it keeps one test's accepted purchase
        // out of the next.
        IabHelper.acceptPurchases(false);
    }

    private AlertDialog showPaywall() {
        paywall.showPaymentDialog("Premium", android.R.layout.simple_list_item_1, "pro", new ArrayList<>(Arrays.asList("SPRING7")));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs what the click posted to the main looper before any status is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int lastStatus() {
        // Throws if the listener has reported nothing yet.
        return statuses.get(statuses.size() - 1);
    }

    @Test
    public void unpaidOwnsNothingUntilTheStoreTakesThePayment() {
        paywall.checkPurchased("pro");
        assertEquals(11, lastStatus());
        AlertDialog dialog = showPaywall();
        assertEquals("Premium", shadowOf(dialog).getTitle().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, lastStatus());
        paywall.checkPurchased("pro");
        assertEquals(11, lastStatus());

        // From here on IabHelper accepts the purchase, so the same button completes it.
        IabHelper.acceptPurchases(true);
        click(showPaywall(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, lastStatus());
        paywall.checkPurchased("pro");
        assertEquals(10, lastStatus());
        // With no coupons after the purchase, no dialog is expected, only code 3.
        paywall.showPaymentDialog("Premium", android.R.layout.simple_list_item_1, "pro", new ArrayList<String>());
        assertEquals(3, lastStatus());
    }

    @Test
    public void couponOutsideTheListIsRefused() {
        click(showPaywall(), DialogInterface.BUTTON_NEUTRAL);
        AlertDialog couponDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) ((ViewGroup) couponDialog.findViewById(android.R.id.custom)).getChildAt(0);
        // Close to the listed code but not in the list.
        input.setText("SPRING8");
        click(couponDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.coupon_fail), ShadowToast.getTextOfLatestToast());
        // A refused coupon must never report 0, the code the accepted one reports below.
        assertFalse(statuses.contains(0));
        paywall.checkPurchased("pro");
        assertEquals(11, lastStatus());

        // The listed code in lower case is accepted, so matching ignores case.
        input.setText("spring7");
        click(couponDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, (int) statuses.get(statuses.size() - 1));
        paywall.checkPurchased("pro");
        assertEquals(10, lastStatus());
    }
}

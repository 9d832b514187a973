/*
 * Reports NO_THANKS_RESULT to the rate callback whenever the rating dialog is dismissed, by a
 * button or otherwise; a null callback is skipped.
 */
package com.lorrorix.customviews;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    private final RateCallback callback;

    DismissListener(final RateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) callback.onResult(RateCallback.NO_THANKS_RESULT);
    }
}

/*
 * Handles the remind-later button by reporting REMIND_LATER_RESULT and closing the dialog. It
 * writes nothing, so maybeShowRateDialog keeps showing the dialog on later calls once its
 * thresholds are met.
 */
package com.lorrorix.customviews;

import android.app.Dialog;
import android.view.View;

class RemindLaterClickListener implements View.OnClickListener {
    private final RateCallback callback;
    private final Dialog dialog;

    RemindLaterClickListener(final RateCallback callback, final Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) callback.onResult(RateCallback.REMIND_LATER_RESULT);
        dialog.dismiss();
    }
}

/*
 * Handles the rating dialog's no-thanks button. It saves the dontshowagain flag, which makes
 * maybeShowRateDialog return early on later calls, then reports NO_THANKS_RESULT and closes the
 * dialog.
 */
package com.lorrorix.customviews;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class NoThanksClickListener implements View.OnClickListener {

    private final SharedPreferences.Editor editor;
    private final RateCallback callback;
    private final Dialog dialog;

    NoThanksClickListener(final SharedPreferences.Editor editor, final RateCallback callback, final Dialog dialog) {
        this.editor = editor;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With a null editor the choice is reported but not saved.
        if (editor != null) {
            editor.putBoolean("dontshowagain", true);
            editor.commit();
        }
        if (callback != null) callback.onResult(RateCallback.NO_THANKS_RESULT);
        dialog.dismiss();
    }
}

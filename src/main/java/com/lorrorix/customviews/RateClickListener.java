/*
 * Handles the rate button: opens the app's store page, reports RATE_RESULT and closes the dialog.
 */
package com.lorrorix.customviews;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateClickListener implements View.OnClickListener {
    private final Context context;
    private final RateCallback callback;
    private final Dialog dialog;

    RateClickListener(final Context context, final RateCallback callback, final Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The link is built from AppRater.packageName, so loadAppInfo must have filled it. For
        // example, package com.example.app is appended as id=com.example.app, and a null one as
        // id=null.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + AppRater.packageName)));
        if (callback != null) callback.onResult(RateCallback.RATE_RESULT);
        dialog.dismiss();
    }
}

/*
 * Dialog button handler that finishes the LockscreenAlertActivity it was built with, ignoring
 * which button was clicked.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final LockscreenAlertActivity activity;

    FinishOnClickListener(LockscreenAlertActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.finish();
    }
}

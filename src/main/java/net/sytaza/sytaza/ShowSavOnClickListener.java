/*
 * Dialog button handler that opens MainActivity with the action showSAV and then finishes the
 * lockscreen activity. CLEAR_TOP with SINGLE_TOP makes an existing MainActivity in the task come
 * forward and receive the intent instead of a new one being stacked.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;
import android.content.Intent;

class ShowSavOnClickListener implements DialogInterface.OnClickListener
{
    final LockscreenAlertActivity activity;

    ShowSavOnClickListener(LockscreenAlertActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        final Intent showSavIntent = new Intent(this.activity, MainActivity.class);
        showSavIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showSavIntent.setAction("showSAV");
        this.activity.startActivity(showSavIntent);
        activity.finish();
    }
}

/*
 * Receiver owned by a ShoutFinalizedActivity. It reads the integer extra extraShoutFinalizedWhat,
 * using -1 when absent, and only for the value 5 shows a non-cancelable alert with the
 * nofy_recv_error title and nofy_recv_peergone message. Its OK button, through CloseErrorListener,
 * finishes that activity.
 */
package net.sytaza.sytaza;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShoutErrorReceiver extends BroadcastReceiver
{
    final ShoutFinalizedActivity activity;

    ShoutErrorReceiver(ShoutFinalizedActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final int what = intent.getIntExtra("extraShoutFinalizedWhat", -1);
        if (what == 5)
        {
            new AlertDialog.Builder(this.activity)
                    .setTitle(R.string.nofy_recv_error)
                    .setMessage(R.string.nofy_recv_peergone)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new CloseErrorListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }
}

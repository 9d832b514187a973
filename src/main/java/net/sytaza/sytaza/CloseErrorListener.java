/*
 * Dialog button handler that finishes the ShoutFinalizedActivity held by its ShoutErrorReceiver,
 * whichever button index is passed.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

class CloseErrorListener implements DialogInterface.OnClickListener
{
    final ShoutErrorReceiver receiver;

    CloseErrorListener(ShoutErrorReceiver receiver)
    {
        this.receiver = receiver;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i)
    {
        this.receiver.activity.finish();
    }
}

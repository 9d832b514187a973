package net.sytaza.sytaza;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base Activity that listens for the local "shout finalized" broadcast while it is resumed and
 * shows an AlertDialog when the shout could not be finalized because the peer went away.
 */
public abstract class ShoutFinalizedActivity extends FragmentActivity
{
    /**
     * One receiver per activity instance, so the object unregistered in onPause is the same one
     * registered in onResume.
     */
    private BroadcastReceiver receiver = new ShoutErrorReceiver(this);

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregistering on pause keeps the error dialog from being shown while the activity is not
        // in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The action string must match the one used by the sender of the local broadcast.
        final IntentFilter intentFilter = new IntentFilter("actionShoutFinalized");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
    }
}

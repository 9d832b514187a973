package net.sytaza.broadcastreceivers.sytaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.sytaza.rxtx.sytaza.RXTXService;

/**
 * Broadcast Receiver the receives broadcasts from the system when the device
 * finishes booting
 */
public class BootCompletedReceiver extends BroadcastReceiver
{

    /**
     * When the device has finished booting, start the RXTX service
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        Intent rxtxIntent = new Intent( context, RXTXService.class );
        // The action is the service's class name, as in every receiver here that starts the
        // service.
        rxtxIntent.setAction( RXTXService.class.getName() );
        context.startService( rxtxIntent );
    }
}

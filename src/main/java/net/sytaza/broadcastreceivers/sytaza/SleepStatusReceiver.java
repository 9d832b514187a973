package net.sytaza.broadcastreceivers.sytaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.sytaza.rxtx.sytaza.RXTXService;

/**
 * Broadcast Receiver the receives broadcasts from the system when the device
 * goes to sleep or wakes up
 */
public class SleepStatusReceiver extends BroadcastReceiver
{

    /**
     * When the screen turns off or the user unlocks the device, notify the RXTX service
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        Intent rxtxIntent = new Intent( context, RXTXService.class );

        // Screen off sends 1 and user present sends 0. Any other action starts the service with no
        // RXTXDeviceSleeping extra.
        if ( intent.getAction().equals( Intent.ACTION_SCREEN_OFF ) )
        {
            // Tell RXTX Service device is sleeping
            rxtxIntent.putExtra( "RXTXDeviceSleeping", 1 );
        }

        if ( intent.getAction().equals( Intent.ACTION_USER_PRESENT ) )
        {
            // Tell RXTX Service device is awake
            rxtxIntent.putExtra( "RXTXDeviceSleeping", 0 );
        }

        rxtxIntent.setAction( RXTXService.class.getName() );
        context.startService( rxtxIntent );
    }
}

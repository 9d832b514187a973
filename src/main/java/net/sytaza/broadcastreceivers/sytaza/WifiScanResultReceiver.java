package net.sytaza.broadcastreceivers.sytaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.sytaza.rxtx.sytaza.RXTXService;

public class WifiScanResultReceiver extends BroadcastReceiver
{

    /**
     *  Receives Alerts From The WiFi Scan Results
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        Intent rxtxIntent = new Intent( context, RXTXService.class );
        // The extra is only a flag that results are ready; no scan data is attached.
        rxtxIntent.putExtra( "RXTXScanResultsAvailable", true );
        rxtxIntent.setAction( RXTXService.class.getName() );
        context.startService( rxtxIntent );
    }
}

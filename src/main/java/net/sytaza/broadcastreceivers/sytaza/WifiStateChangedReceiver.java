package net.sytaza.broadcastreceivers.sytaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import net.sytaza.rxtx.sytaza.RXTXService;

public class WifiStateChangedReceiver extends BroadcastReceiver
{

    // Receives WiFi Status Updates
    @Override
    public void onReceive( Context context, Intent intent )
    {
        // Get WiFi Status
        int status = intent.getIntExtra( WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN );

        // Determine WiFi State & take actions
        switch ( status )
        {
            // Only the settled ENABLED and DISABLED states reach the service. ENABLING, DISABLING
            // and UNKNOWN, which is also the default when the extra is missing, are ignored.
            case WifiManager.WIFI_STATE_ENABLED:
            case WifiManager.WIFI_STATE_DISABLED:
                Intent rxtxIntent = new Intent( context, RXTXService.class );
                rxtxIntent.putExtra( "RXTXWifiState", status );
                rxtxIntent.setAction( RXTXService.class.getName() );
                context.startService( rxtxIntent );
                break;
        }
    }
}

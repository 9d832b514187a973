package net.sytaza.broadcastreceivers.sytaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import net.sytaza.rxtx.sytaza.RXTXService;

public class WifiNetworkStateChangedReceiver extends BroadcastReceiver
{

    /**
     *  Receives WiFi network state changes and forwards connected states to the RXTX service
     */
    @Override
    public void onReceive( Context context, Intent intent )
    {
        NetworkInfo network =  intent.getParcelableExtra( WifiManager.EXTRA_NETWORK_INFO );
        
        // Only connected states are forwarded; disconnecting or connecting states start nothing.
        if ( network.isConnected() )
        {
            Intent rxtxIntent = new Intent( context, RXTXService.class );
            // NetworkInfo is Parcelable, so the whole object travels in the extra.
            rxtxIntent.putExtra( "RXTXNetworkInfo", network );
            rxtxIntent.setAction( RXTXService.class.getName() );
            context.startService( rxtxIntent );
        }
    }
}

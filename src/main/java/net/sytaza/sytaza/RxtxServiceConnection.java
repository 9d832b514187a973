/*
 * Binds the activity to the RXTX service. On connect it stores the service taken from the binder
 * in activity.rxtxService; on disconnect it clears that field, so callers see null.
 */
package net.sytaza.sytaza;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import net.sytaza.rxtx.sytaza.ServiceBinder;

public class RxtxServiceConnection implements ServiceConnection{
	final MainActivity activity;
	
	public RxtxServiceConnection(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// bound to RXTXService, cast the IBinder and get
		// the service instance
		activity.rxtxService = ((ServiceBinder) service).getService();

		Log.d("MainActivity", "bound to RXTXService " + activity.rxtxService);

		// An intent that arrived before binding finished is handled now and then cleared, so it
		// runs once.
		if (activity.pendingIntent != null) {
			activity.handleRxtxIntent(activity.pendingIntent);
			activity.pendingIntent = null;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		// clean up
		activity.rxtxService = null;
	}
	
	
}

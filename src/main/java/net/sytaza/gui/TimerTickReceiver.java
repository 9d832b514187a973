/*
 * Registered by SavFragment for the once-a-minute ACTION_TIME_TICK broadcast while it is resumed;
 * each tick rebinds the visible shout headers through refreshTimestamps and logs it.
 */
package net.sytaza.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class TimerTickReceiver  extends BroadcastReceiver
{
	final SavFragment fragment;
	TimerTickReceiver(SavFragment fragment)
	{
		this.fragment = fragment;
	}


    @Override
    public void onReceive(Context context, Intent intent) {
    	fragment.refreshTimestamps();
    	Log.v("SuperAwesomeViewFragment","Timer Tick ShoutHeaders are updated");
    }
}

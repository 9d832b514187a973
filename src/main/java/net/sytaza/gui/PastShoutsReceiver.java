/*
 * Registered by SavFragment through LocalBroadcastManager for the past-shouts-loaded action while
 * it is resumed; on each broadcast it re-reads the provider's entries, rebinds and refreshes the
 * adapter, hides the empty message when entries exist, and scrolls to the latest group.
 */
package net.sytaza.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

class PastShoutsReceiver extends BroadcastReceiver
{
	final SavFragment fragment;
	PastShoutsReceiver(SavFragment fragment)
	{
		this.fragment = fragment;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
		Log.d("SuperAwesomeViewFragment","Past shouts loaded from DB");
		fragment.entries = fragment.entryManager.getEntries();
		fragment.adapter.setEntries(fragment.entryManager.getEntries());
		fragment.adapter.notifyDataSetChanged();
		if(fragment.entries.size()>0)
		    fragment.emptyMessage.setVisibility(View.GONE);
		fragment.scrollToLatest();
    }
}

/*
 * Confirm handler for the clear-history dialog: on OK it asks the shared ShoutEntryProvider,
 * obtained with the application context, to delete its completed entries.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

import net.sytaza.database.ShoutEntryProvider;

class ClearHistoryClickListener implements DialogInterface.OnClickListener {
	final LeftMenuItemClickListener menuListener;
	
	ClearHistoryClickListener(LeftMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ShoutEntryProvider.getInstance(
				menuListener.activity.getApplicationContext()).clearCompletedEntries();
	}
}

/*
 * Dialog button handler that just dismisses whichever dialog it is attached to, ignoring the
 * button pressed.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

class MainDialogDismissListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MainDialogDismissListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

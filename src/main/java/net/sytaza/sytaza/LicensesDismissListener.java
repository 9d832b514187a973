/*
 * Button handler for the licences dialog that only dismisses the dialog, whichever button was
 * pressed.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

class LicensesDismissListener implements DialogInterface.OnClickListener {
	final LeftMenuItemClickListener menuListener;

	LicensesDismissListener(LeftMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

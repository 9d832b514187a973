/*
 * Dialog button handler that only dismisses the dialog it is attached to; the side menu uses it
 * for the changelog dialog.
 */
package net.sytaza.sytaza;

import android.content.DialogInterface;

class ChangelogDismissListener implements DialogInterface.OnClickListener {
	final LeftMenuItemClickListener menuListener;

	ChangelogDismissListener(LeftMenuItemClickListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

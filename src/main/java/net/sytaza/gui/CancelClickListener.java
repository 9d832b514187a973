/*
 * Dialog button handler that drops the fragment's current selection, closes the dialog and sends a
 * back press to the host activity.
 */
package net.sytaza.gui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final SelectionFragment fragment;

	CancelClickListener(SelectionFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		fragment.selectedUris = null;
		dialog.dismiss();
		fragment.getActivity().onBackPressed();
	}

}

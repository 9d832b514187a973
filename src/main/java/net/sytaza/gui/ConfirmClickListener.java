/*
 * Dialog button handler that starts a PicasaDownloadTask over the fragment's selected URIs, run
 * with the host activity as context; unlike the cancel handler it neither dismisses the dialog nor
 * clears the selection.
 */
package net.sytaza.gui;

import android.content.Context;
import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final SelectionFragment fragment;

	ConfirmClickListener(SelectionFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		PicasaDownloadTask picasatask = new PicasaDownloadTask(fragment,fragment.selectedUris);
		picasatask.execute(new Context[]{fragment.getActivity()});

	}

}

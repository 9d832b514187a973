/*
 * Dialog button handler that sets the download task's shared cancelled flag, which its worker loop
 * and onPostExecute both read.
 */
package net.sytaza.gui;

import android.content.DialogInterface;

class DownloadCancelClickListener implements DialogInterface.OnClickListener {
	final PicasaDownloadTask task;

	DownloadCancelClickListener(PicasaDownloadTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.cancelled.set(true);
	}
}

/*
 * Maps an uploaded byte count onto a progress bar as a whole percentage of a total that is fixed
 * when the listener is built.
 */
package net.sytaza.userfeedback;

import android.widget.ProgressBar;

import com.lorrorix.http.ProgressListener;

class UploadProgressListener implements ProgressListener {

	final UserFeedBackActivity activity;
	private final long totalSize;
	private final ProgressBar progress;
	
	UploadProgressListener(UserFeedBackActivity activity, long totalSize, ProgressBar progressbar) {
		this.activity = activity;
		this.totalSize = totalSize;
		this.progress = progressbar;
	}
	
	@Override
	public void onProgress(long uploaded) {
		// totalSize/100 gives the bytes per percent; for example, a total of 5000 gives 50, so
		// 2500 bytes uploaded yields 50.
		int percent = (int)(uploaded / (totalSize/100));
		// Only a changed value is pushed to the bar.
		if(percent != progress.getProgress())
			progress.setProgress(percent);
	}

}

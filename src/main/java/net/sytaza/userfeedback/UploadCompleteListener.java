/*
 * Upload listener for the feedback upload that shows a long toast saying the upload has finished.
 * The result string passed in is not displayed.
 */
package net.sytaza.userfeedback;

import android.widget.Toast;

import com.lorrorix.http.UploadListener;

import net.sytaza.sytaza.R;

class UploadCompleteListener implements UploadListener {

	final UserFeedBackActivity activity;
	
	UploadCompleteListener(UserFeedBackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onUploadComplete(String result) {
		Toast.makeText(activity, activity.getString(R.string.BetaFeedBack_upload_complete), Toast.LENGTH_LONG).show();
	}

}

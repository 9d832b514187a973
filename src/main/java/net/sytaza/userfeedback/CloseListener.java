/*
 * Click listener that closes the feedback activity, whichever view was clicked.
 */
package net.sytaza.userfeedback;

import android.view.View;
import android.view.View.OnClickListener;

class CloseListener implements OnClickListener {

	final UserFeedBackActivity activity;

	CloseListener(UserFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}

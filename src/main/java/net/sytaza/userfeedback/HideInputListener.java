/*
 * Click listener that clears the activity's declined flag and hides a status text and an input
 * field. It reverses exactly what the show-input listener does.
 */
package net.sytaza.userfeedback;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

class HideInputListener implements OnClickListener {

	final UserFeedBackActivity activity;
	private final TextView statusView;
	private final EditText inputField;
	
	HideInputListener(UserFeedBackActivity activity, TextView statusView, EditText inputField) {
		this.activity = activity;
		this.statusView = statusView;
		this.inputField = inputField;
	}

	@Override
	public void onClick(View v) {
		activity.declined = false;
		
		statusView.setVisibility(View.GONE);
		inputField.setVisibility(View.GONE);
	}
	
}

/*
 * Click listener that sets the activity's declined flag and makes a status text and an input field
 * visible. The hide-input listener undoes all three steps.
 */
package net.sytaza.userfeedback;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

class ShowInputListener implements OnClickListener {
	
	final UserFeedBackActivity activity;
	private final TextView statusView;
	private final EditText inputField;
	
	ShowInputListener(UserFeedBackActivity activity, TextView statusView, EditText inputField) {
		this.activity = activity;
		this.statusView = statusView;
		this.inputField = inputField;
	}

	@Override
	public void onClick(View v) {
		activity.declined = true;
		
		statusView.setVisibility(View.VISIBLE);
		inputField.setVisibility(View.VISIBLE);
	}
	
}

/*
 * Save handler for the username dialog's OK button. A non-empty entry is stored through
 * AppSettings and closes the dialog; an empty one keeps the dialog open and shows the length
 * message instead.
 */
package net.sytaza.sytaza;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class UsernameSaveClickListener implements View.OnClickListener{
	final UsernameDialogShowListener showListener;
	private final EditText usernameInput;
	private final AlertDialog dialog;
	
	UsernameSaveClickListener(UsernameDialogShowListener showListener, EditText usernameInput, AlertDialog dialog){
		this.showListener = showListener;
		this.usernameInput = usernameInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {	

		String newName = usernameInput.getText().toString();
		// The 16-character upper bound is enforced earlier by the input's length filter, so only
		// emptiness is checked here.
		if (newName.length() > 0) {
			// save new username preference
			AppSettings.setUserName(
					showListener.menuListener.activity.getApplicationContext(), newName);

			dialog.dismiss();
		} else {
			// name too short
			dialog.setMessage(showListener.menuListener.activity.getResources()
					.getString(R.string.setdialog_username_length));
		}
	}
	
}

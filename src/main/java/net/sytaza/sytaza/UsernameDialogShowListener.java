/*
 * Takes over the username dialog's OK button once the dialog is shown. AlertDialog buttons exist
 * only after show, so the button is fetched here and given a save handler; a listener set on the
 * button directly replaces the automatic dismiss.
 */
package net.sytaza.sytaza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.widget.Button;
import android.widget.EditText;

class UsernameDialogShowListener implements OnShowListener{
	final LeftMenuItemClickListener menuListener;
	private final AlertDialog dialog;
	private final EditText usernameInput;
	
	UsernameDialogShowListener(LeftMenuItemClickListener menuListener, AlertDialog dialog, EditText usernameInput){
		this.menuListener = menuListener;
		this.dialog = dialog;
		this.usernameInput = usernameInput;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		Button button = dialog
				.getButton(AlertDialog.BUTTON_POSITIVE);
		button.setOnClickListener(new UsernameSaveClickListener(this, usernameInput, dialog));
	}
	
	
}

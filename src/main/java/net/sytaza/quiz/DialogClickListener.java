/*
 * Listener for the error dialog's button; its body is empty, so pressing the button only closes
 * the dialog.
 */
package net.sytaza.quiz;

import android.content.DialogInterface;

class DialogClickListener implements android.content.DialogInterface.OnClickListener{

	final QuizEndFragment fragment;
	
	DialogClickListener(QuizEndFragment fragment){
		this.fragment = fragment;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	
}

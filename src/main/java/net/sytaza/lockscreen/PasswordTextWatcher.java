/*
 * Forwards each edit of the password field to its fragment, which passes the full current text to
 * the listener; the before and after hooks do nothing.
 */
package net.sytaza.lockscreen;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {
	
	final PasswordLockFragment fragment;
	
	PasswordTextWatcher(PasswordLockFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		fragment.reportInputText();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public void afterTextChanged(Editable s) {}
}

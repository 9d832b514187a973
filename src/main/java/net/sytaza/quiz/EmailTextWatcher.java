/*
 * Copies the email field's full text into the end fragment's arguments under "email" after every
 * edit, where exportQuiz later reads it.
 */
package net.sytaza.quiz;

import android.text.Editable;
import android.text.TextWatcher;

class EmailTextWatcher implements TextWatcher {

	final QuizEndFragment fragment;

	public EmailTextWatcher(QuizEndFragment fragment) {
		this.fragment = fragment;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.getArguments().putString("email", s.toString());
	}

}

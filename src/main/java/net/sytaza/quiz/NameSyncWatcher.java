/*
 * After each change, copies the watched field's entire text into the end fragment's arguments
 * under "name", where exportQuiz reads it.
 */
package net.sytaza.quiz;

import android.text.Editable;
import android.text.TextWatcher;

class NameSyncWatcher implements TextWatcher{
	final QuizEndFragment fragment;
	NameSyncWatcher(QuizEndFragment quizEndFragment) {
		this.fragment = quizEndFragment;
	}
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.getArguments().putString("name", s.toString());

	}

}

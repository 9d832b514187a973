/*
 * Copies the country field's full text into the end fragment's arguments under "country" after
 * every edit, where exportQuiz later reads it.
 */
package net.sytaza.quiz;

import android.text.Editable;
import android.text.TextWatcher;

class CountryTextWatcher implements TextWatcher {

	final QuizEndFragment fragment;

	public CountryTextWatcher(QuizEndFragment fragment) {
		this.fragment = fragment;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.getArguments().putString("country", s.toString());

	}

}

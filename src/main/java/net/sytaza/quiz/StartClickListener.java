package net.sytaza.quiz;

import android.view.View;

/**
 * Start button: it unlocks the first question page and moves the pager onto it.
 */
class StartClickListener implements View.OnClickListener {
	final QuizStartFragment fragment;
	StartClickListener(QuizStartFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.quizAdapter.showNextPage();
	}

}

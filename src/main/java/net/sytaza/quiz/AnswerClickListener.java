/*
 * Handles a tap on one answer button: highlights it, then stores the index in the fragment
 * arguments and in the quiz document, and advances to the next page.
 */
package net.sytaza.quiz;

import android.view.View;

class AnswerClickListener implements View.OnClickListener {

	private int answerIndex;
	final QuizAnswerFragment fragment;

	public AnswerClickListener(QuizAnswerFragment fragment, int answerIndex) {
		this.fragment = fragment;
		this.answerIndex = answerIndex;
	
	}

	@Override
	public void onClick(View v) {

		fragment.highlightSelected(answerIndex);
		fragment.getArguments().putInt("selected_answer", answerIndex);
		// Must run before showNextPage, because saveAnswer finds the question from the current
		// page.
		fragment.quizAdapter.saveAnswer(answerIndex);
		fragment.quizAdapter.showNextPage();
	}

}

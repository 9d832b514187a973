/*
 * Cancel button on the start page: it runs the activity's back handling, which on page 0 declines
 * the quiz.
 */
package net.sytaza.quiz;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final QuizStartFragment fragment;
	CancelClickListener(QuizStartFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		fragment.getActivity().onBackPressed();
	}

}

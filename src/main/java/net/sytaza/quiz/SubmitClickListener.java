/*
 * Submit button on the end form: when validation passes, it exports the filled quiz to a file,
 * hands the file's path to RXTXService and closes the activity. On failure, validateForm has
 * already shown its dialog, and this does nothing more.
 */
package net.sytaza.quiz;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import net.sytaza.rxtx.sytaza.RXTXService;

class SubmitClickListener implements View.OnClickListener {

	final QuizEndFragment fragment;

	SubmitClickListener(QuizEndFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		if (fragment.validateForm()) {
			Uri quizUri = fragment.quizAdapter.exportQuiz(fragment.getArguments());
			Intent intent = new Intent(fragment.getActivity(),
					RXTXService.class);
			// The extra is the exported file path followed by ",sytaza/quiz".
			intent.putExtra("quizAnswer", quizUri.getPath() + ",sytaza/quiz");
			intent.setAction("net.sytaza.rxtx.sytaza.RXTXService");
			fragment.getActivity().startService(intent);
			fragment.getActivity().finish();
		}

	}

}

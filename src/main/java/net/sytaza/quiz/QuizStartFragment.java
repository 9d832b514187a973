/*
 * First quiz page: it shows the quiz title, taken from the root element's title attribute, and the
 * description, taken from the first quizdescripton element and rendered as HTML with clickable
 * links. The start button advances the pager. The cancel button runs the activity's back handling,
 * which declines the quiz from this page.
 */
package net.sytaza.quiz;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.sytaza.sytaza.R;

import org.w3c.dom.Document;

public class QuizStartFragment extends BaseQuizFragment {

	
	
		public static QuizStartFragment newInstance(Document document) {
			QuizStartFragment fragment = new QuizStartFragment();
			Bundle args = new Bundle();
			// getAttribute returns an empty string when the root element has no title attribute.
			args.putString(QuizKeys.title, document.getDocumentElement()
					.getAttribute(QuizKeys.title));
			args.putString(QuizKeys.description,
					document.getElementsByTagName(QuizKeys.description).item(0)
							.getTextContent());
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			

		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflate the layout containing a title and body text.
			View layout = inflater.inflate(R.layout.frag_quizstart, container,
					false);

			// Display the quiz title and description.
			Bundle args = getArguments();
			// The title, description and both buttons are set only when arguments exist; otherwise
			// the layout is returned as inflated.
			if (args != null) {
				

				TextView quizTitleView = (TextView) layout
						.findViewById(R.id.quiz_title);
				quizTitleView.setText(args.getString(QuizKeys.title));
				TextView quizDescrView = (TextView) layout
						.findViewById(R.id.quiz_description);
				quizDescrView.setText(Html.fromHtml(args
						.getString(QuizKeys.description)));
				// Needed so that links in the HTML description respond to taps.
				quizDescrView.setMovementMethod(LinkMovementMethod
						.getInstance());

			
				Button startButton = (Button) layout
						.findViewById(R.id.quiz_button_start);
				startButton.setOnClickListener(new StartClickListener(this));

				Button cancelButton = (Button) layout
						.findViewById(R.id.quiz_button_cancel);
				cancelButton.setOnClickListener(new CancelClickListener(this));
			}

			return layout;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			
		}
	

}

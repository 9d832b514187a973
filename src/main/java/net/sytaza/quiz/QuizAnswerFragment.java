/*
 * Shows one quiz question with three answer buttons. newInstance copies the question node's text
 * child, its answer children and its selected_answer attribute into the fragment arguments, and
 * onCreate and onCreateView read them back. AnswerClickListener writes a new choice into these
 * arguments and, through the adapter, into the document. Because the arguments outlive the view, a
 * revisited page shows the last choice highlighted.
 */
package net.sytaza.quiz;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytaza.sytaza.R;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QuizAnswerFragment extends BaseQuizFragment {

	private String questionText = "";
	private ArrayList<String> answers;
	private int selectedAnswer;
	/**
	 * Holds exactly three buttons; highlightSelected walks this array, so onCreateView must fill
	 * it first.
	 */
	private Button[] answerButtons = new Button[3];

	public static QuizAnswerFragment newInstance(Node node) {
		QuizAnswerFragment newFragment = new QuizAnswerFragment();
		Bundle args = new Bundle();

		Node childNode;
		NodeList childNodes = node.getChildNodes();
		ArrayList<String> answers = new ArrayList<String>();
		// Only children named text and answer are used, with answers kept in document order;
		// children with other names are ignored.
		for (int i = 0; i < childNodes.getLength(); i++) {
			childNode = childNodes.item(i);
			Log.v("QuizAnswerFragment", "Node with name "
					+ childNode.getNodeName());
			if (childNode.getNodeName().equals("text")) {
				args.putString("text", childNode.getTextContent());
				Log.v("QuizAnswerFragment",
						"Found quiztext: " + childNode.getTextContent());

			}
			if (childNode.getNodeName().equals("answer")) {
				answers.add(childNode.getTextContent());

			}
		}

		args.putStringArrayList("answers", answers);
		// Each question node must carry a selected_answer attribute, since getNamedItem returns
		// null when it is absent.
		String selected = node.getAttributes().getNamedItem("selected_answer")
				.getNodeValue();
		int selectedIndex = parseSelectedAnswer(selected);
		args.putInt("selected_answer", selectedIndex);
		Log.v("QuizAnswerFragment", "On new Instance  selected Answer: " + selectedIndex);
		newFragment.setArguments(args);
		return newFragment;

	}

	// The attribute holds the selected answer index; -1 if none or unparsable.
	private static int parseSelectedAnswer(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			questionText = args.getString("text");
			answers = args.getStringArrayList("answers");
			selectedAnswer = args.getInt("selected_answer");
			Log.v("QuizAnswerFragment", "On new create Instance: " + selectedAnswer);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("QuizAnswerFragment", "Create View!!");

		View layout = inflater.inflate(R.layout.frag_quizquestion, container,
				false);
		TextView questionTextView = (TextView) layout
				.findViewById(R.id.quiz_question);
		questionTextView.setText(questionText);
		answerButtons[0] = (Button) layout.findViewById(R.id.quiz_button0);
		// Needs at least three answers; any beyond the third are not shown.
		answerButtons[0].setText(answers.get(0));
		answerButtons[0].setOnClickListener(new AnswerClickListener(this, 0));
		answerButtons[1] = (Button) layout.findViewById(R.id.quiz_button1);
		answerButtons[1].setText(answers.get(1));
		answerButtons[1].setOnClickListener(new AnswerClickListener(this, 1));
		answerButtons[2] = (Button) layout.findViewById(R.id.quiz_button2);
		answerButtons[2].setText(answers.get(2));
		answerButtons[2].setOnClickListener(new AnswerClickListener(this, 2));
		
		// Read again because AnswerClickListener may have changed selected_answer since onCreate,
		// and the view can be rebuilt without onCreate running again.
		Bundle args = getArguments();
		if (args != null) {
			questionText = args.getString("text");
			answers = args.getStringArrayList("answers");
			selectedAnswer = args.getInt("selected_answer");
			Log.v("QuizAnswerFragment", "On new create Instance: " + selectedAnswer);
		}
		// A value of -1 matches no button, so all three end up cleared.
		highlightSelected(selectedAnswer);

		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Selects only the button at position, e.g. position 1 selects the middle button and clears
	 * buttons 0 and 2.
	 */
	void highlightSelected(int position) {
		for (int i = 0; i < answerButtons.length; i++) {

			if(i == position) {
				answerButtons[i].setSelected(true);
			} else {
				answerButtons[i].setSelected(false);
			}

		}
	}
}

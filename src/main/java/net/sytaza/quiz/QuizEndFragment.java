/*
 * Final quiz page, which collects name, last name, email and country. newInstance seeds the
 * arguments from the first element of each tag in the quiz document, plus the HTML terms text.
 * onCreateView fills the fields from those arguments and attaches one text watcher per field, so
 * every edit is written back into the same arguments. SubmitClickListener calls validateForm and,
 * on success, passes these arguments to the adapter's exportQuiz.
 */
package net.sytaza.quiz;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.sytaza.sytaza.R;
import net.sytaza.identity.AccountUtils;

import org.w3c.dom.Document;

public class QuizEndFragment extends BaseQuizFragment {

	private EditText nameField;
	private EditText lastNameField;
	private EditText emailField;
	private EditText countryField;
	private TextView termsView;

	public static QuizEndFragment newInstance(Document document) {
		QuizEndFragment newFragment = new QuizEndFragment();
		Bundle args = new Bundle();

		// item(0) must exist for every tag used here, so the document has to contain name,
		// lastname, email, country and terms elements.
		if (document.getElementsByTagName("name") != null) {
			args.putString("name", document.getElementsByTagName("name")
					.item(0).getTextContent());
		}
		if (document.getElementsByTagName("lastname") != null) {
			args.putString("lastname",
					document.getElementsByTagName("lastname").item(0)
							.getTextContent());
		}
		if (document.getElementsByTagName("email") != null) {
			args.putString("email", document.getElementsByTagName("email")
					.item(0).getTextContent());
		}
		if (document.getElementsByTagName("country") != null) {
			args.putString("country",
					document.getElementsByTagName("country").item(0)
							.getTextContent());
		}
		if (document.getElementsByTagName("terms") != null) {
			args.putString("terms", document.getElementsByTagName("terms")
					.item(0).getTextContent());
		}
		Log.v("QuizEndFragment", document.getElementsByTagName("terms").item(0)
				.getTextContent());
		newFragment.setArguments(args);

		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getArguments();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.frag_quizend, container, false);

		nameField = (EditText) layout
				.findViewById(net.sytaza.sytaza.R.id.quiz_et_name);
		// Watchers are added before the setText calls below, so prefilled values also pass through
		// them into the arguments.
		nameField.addTextChangedListener(new NameTextWatcher(this));

		lastNameField = (EditText) layout
				.findViewById(net.sytaza.sytaza.R.id.quiz_et_lastname);
		lastNameField.addTextChangedListener(new LastNameTextWatcher(this));

		emailField = (EditText) layout
				.findViewById(net.sytaza.sytaza.R.id.quiz_et_email);
		emailField.addTextChangedListener(new EmailTextWatcher(this));

		countryField = (EditText) layout
				.findViewById(net.sytaza.sytaza.R.id.quiz_et_country);
		countryField.addTextChangedListener(new CountryTextWatcher(this));

		termsView = (TextView) layout.findViewById(R.id.quiz_terms);

		Bundle args = getArguments();

		if (args != null) {

			String name = args.getString("name");
			if (name != null) {
				nameField.setText(name);
			}
			String lastname = args.getString("lastname");
			if (lastname != null) {
				lastNameField.setText(lastname);

			}
			String email = args.getString("email");

			// An empty stored email falls back to the device account email, which the watcher then
			// copies into the arguments.
			if (email == null || email.equals("")) {
				email = AccountUtils.getAccountEmail(getActivity());
			}

			emailField.setText(email);
			String country = args.getString("country");
			if (country != null) {
				countryField.setText(country);
			}
			TextView termsView = (TextView) layout
					.findViewById(R.id.quiz_terms);
			// The terms text is HTML markup, rendered here as styled text.
			termsView.setText(Html.fromHtml(args.getString("terms")));

		}

		Button okButton = (Button) layout
				.findViewById(net.sytaza.sytaza.R.id.quiz_footer_ok);
		okButton.setOnClickListener(new SubmitClickListener(this));

		return layout;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Checks every field instead of stopping at the first failure, adding one message per problem;
	 * for example, an empty name and a bad email give both strings. The combined text is parsed as
	 * HTML and shown in one alert. Name, last name and country only need a value that is not blank
	 * after trimming.
	 */
	final boolean validateForm() {
		boolean ok = true;
		String errorMessage = "";

		if (nameField.getText().toString().trim().length() == 0) {
			errorMessage += getResources().getString(
					R.string.quiz_dialog_userdata_noname);
			ok = false;
		}

		if (lastNameField.getText().toString().trim().length() == 0) {
			errorMessage += getResources().getString(
					R.string.quiz_dialog_userdata_nolastname);
			ok = false;
		}

		if (!isValidEmail(emailField.getText().toString())) {
			errorMessage += getResources().getString(
					R.string.quiz_dialog_userdata_noemail);
			ok = false;
		}

		if (countryField.getText().toString().trim().length() == 0) {
			errorMessage += getResources().getString(
					R.string.quiz_dialog_userdata_nocountry);
			ok = false;
		}

		// After the dialog is shown this returns false, and the caller then does nothing.
		if (!ok) {
			AlertDialog.Builder errorDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.quiz_dialog_userdata_title)
					.setMessage(Html.fromHtml(errorMessage))
					.setNegativeButton(android.R.string.no,
							new DialogClickListener(this))
					.setIcon(android.R.drawable.ic_dialog_alert);
			errorDialog.show();
		}
		return ok;

	}

	private static boolean isValidEmail(CharSequence target) {

		return Pattern
				.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
						Pattern.CASE_INSENSITIVE).matcher(target).matches();

	}

}

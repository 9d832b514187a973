/*
 * Shows a short survey form for contact details and a comment, opens the online survey page in a
 * browser, and turns off the flag that shows the survey prompt. Submission is handled by
 * SurveySubmitListener, which receives the four input fields.
 */
package net.sytaza.userfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.R;

public class CustSurveyActivity extends Activity {

    Handler handler;

    public CustSurveyActivity() {
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_custsurvey);

        final EditText skype = (EditText) this.findViewById(R.id.act_custsurvey_edittext_skype);
        final EditText phone = (EditText) this.findViewById(R.id.act_custsurvey_edittext_phone);
        final EditText hangout = (EditText) this.findViewById(R.id.act_custsurvey_edittext_hangout);
        final EditText comment = (EditText) this.findViewById(R.id.act_custsurvey_edittext_comment);

        final Button okButton = (Button) this.findViewById(R.id.act_custsurvey_btn_ok);
        okButton.setOnClickListener(new SurveySubmitListener(this, skype, phone, hangout, comment));

        // This runs only on first creation. After a rotation or restore the bundle is non-null, so
        // the browser is not launched again.
        if (savedInstanceState == null) {
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://hello.app.example/survey2.html"));
            this.startActivity(browserIntent);
        }

        // The flag is cleared on every creation, so opening this screen once is enough to stop the
        // survey prompt.
        AppSettings.setShowCustSurveyDialog(this, false);
    }

}

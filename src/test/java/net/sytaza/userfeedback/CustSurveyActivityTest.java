package net.sytaza.userfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import net.sytaza.stubs.ReplacementServer;
import net.sytaza.sytaza.R;
import net.sytaza.testhost.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The customer survey: OK needs a Skype, phone or Hangout entry, then uploads to /custsurvey.php
 * and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustSurveyActivityTest {

    /**
     * The survey upload carrying this phone, or null; matching on the phone keeps out other survey
     * uploads the server has received.
     */
    private static ReplacementServer.Received surveyWithPhone(String phone) {
        for (ReplacementServer.Received r : ReplacementServer.start().received) {
            if (r.path.equals("/custsurvey.php") && phone.equals(r.fields.get("phone"))) return r;
        }
        return null;
    }

    @Test
    public void surveyNeedsSkypePhoneOrHangoutThenGoesToTheServer() throws Exception {
        CustSurveyActivity activity = Robolectric.buildActivity(CustSurveyActivity.class).setup().get();
        // Opening the screen also starts a view of the survey page.
        assertEquals("http://hello.app.example/survey2.html", shadowOf(activity).getNextStartedActivity().getDataString());
        ((EditText) activity.findViewById(R.id.act_custsurvey_edittext_comment)).setText("nice");
        activity.findViewById(R.id.act_custsurvey_btn_ok).performClick();
        assertEquals(activity.getString(R.string.cust_survey_act_noinput), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.act_custsurvey_edittext_phone)).setText("+41 44 000");
        activity.findViewById(R.id.act_custsurvey_btn_ok).performClick();
        // The activity closes before the upload may have arrived, so the test waits for it.
        assertTrue(activity.isFinishing());
        MainLooper.runUntil(() -> surveyWithPhone("+41 44 000") != null);
        assertEquals("nice", surveyWithPhone("+41 44 000").fields.get("comment"));
        assertEquals("unknownuser@feedback.example", surveyWithPhone("+41 44 000").fields.get("sender"));
    }
}

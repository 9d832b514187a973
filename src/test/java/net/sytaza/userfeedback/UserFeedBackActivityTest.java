package net.sytaza.userfeedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;

import net.sytaza.stubs.ReplacementServer;
import net.sytaza.sytaza.R;
import net.sytaza.testhost.MainLooper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen: the comment, and the log file when ticked, go to /feedback.php.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest {

    private static ReplacementServer.Received upload() {
        for (ReplacementServer.Received r : ReplacementServer.start().received) {
            if (r.path.equals("/feedback.php")) return r;
        }
        return null;
    }

    @Test
    public void feedbackIsUploadedWithTheLogFile() throws Exception {
        // The log is written before the activity starts, and the upload must carry it byte for
        // byte.
        File log = LogFileUtils.getLogFile(RuntimeEnvironment.getApplication());
        try (FileWriter out = new FileWriter(log)) {
            out.write("I/Test: a log line\n");
        }
        // With feedbackSkipRating set, one click on forth is enough to send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFeedBackActivity.class).putExtra("feedbackSkipRating", true);
        UserFeedBackActivity activity = Robolectric.buildActivity(UserFeedBackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.betafeedback_userComment)).setText("works well");
        ((CheckBox) activity.findViewById(R.id.act_beta_chk_log)).setChecked(true);
        activity.findViewById(R.id.beta_button_forth).performClick();

        // Waits for the request and for the completion toast, so the assertions below see the
        // finished upload and screen.
        MainLooper.runUntil(() -> upload() != null
                && activity.getString(R.string.BetaFeedBack_upload_complete).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unknownuser@app.example", upload().fields.get("sender"));
        assertTrue(new String(upload().files.get("userfeedback.xml"), StandardCharsets.UTF_8).contains("text=\"works well\""));
        assertEquals("I/Test: a log line\n", new String(upload().files.get("shoutrlog.txt"), StandardCharsets.UTF_8));
        assertEquals(R.id.act_beta_view6, activity.viewFlipper.getCurrentView().getId());
    }
}

package net.sytaza.texteditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.sytaza.sytaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The text message editor: written and sent (PICK sytaza/msg), or a received one shown (VIEW). */
@RunWith(RobolectricTestRunner.class)
public class TextEditorActivityTest {

    @Test
    public void aWrittenMessageComesBackAsAMsgFile() throws Exception {
        // PICK with type sytaza/msg opens the editor for writing a new message.
        TextEditorActivity editor = Robolectric.buildActivity(TextEditorActivity.class,
                new Intent(Intent.ACTION_PICK).setType("sytaza/msg")).setup().get();
        ((EditText) editor.findViewById(R.id.TextEditor_EditTextView)).setText("See you at eight");

        // Send finishes the editor with RESULT_OK and the message as a .msg file URI.
        editor.findViewById(R.id.TextEditor_Button_Send).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("sytaza/msg", result.getType());
        assertTrue(result.getData().getPath().endsWith(".msg"));
        // The file holds exactly the typed text, in UTF-8, with no newline added.
        assertEquals("See you at eight",
                new String(Files.readAllBytes(new File(result.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aReceivedMessageIsShownReadOnly() throws Exception {
        File message = new File(RuntimeEnvironment.getApplication().getCacheDir(), "message1.msg");
        Files.write(message.toPath(), "Hello\nthere".getBytes(StandardCharsets.UTF_8));
        TextEditorActivity viewer = Robolectric.buildActivity(TextEditorActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(message), "sytaza/msg")).setup().get();

        EditText text = (EditText) viewer.findViewById(R.id.TextEditor_EditTextView);
        // Each shown line is followed by a newline, so the two lines read back as
        // "Hello\nthere\n".
        assertEquals("Hello\nthere\n", text.getText().toString());
        // Read-only: the field is disabled and the send row hidden, leaving OK to close.
        assertFalse(text.isEnabled());
        assertEquals(View.GONE, viewer.findViewById(R.id.TextEditor_SEND_LL).getVisibility());

        viewer.findViewById(R.id.TextEditor_Button_OK).performClick();
        assertTrue(viewer.isFinishing());
    }
}

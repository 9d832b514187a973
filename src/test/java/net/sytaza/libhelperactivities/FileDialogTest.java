package net.sytaza.libhelperactivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import net.sytaza.stubs.NamespaceSaxParserFactory;
import net.sytaza.testhost.MainLooper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The file picker, as SelectionFragment starts it: a PICK from a start folder. */
@RunWith(RobolectricTestRunner.class)
public class FileDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void deviceSaxParser() {
        // This property is JVM-wide, so it is set before every test, ahead of building the
        // activity that parses XML.
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
    }

    /**
     * The folder is listed after setup returns, so this waits until the adapter holds the expected
     * number of entries.
     */
    private FileDialog open(int entries) throws Exception {
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class, new Intent(Intent.ACTION_PICK)
                .putExtra("START_PATH", folder.getRoot().getAbsolutePath())).setup().get();
        MainLooper.runUntil(() -> dialog.fileAdapter.getCount() == entries);
        return dialog;
    }

    private static void tap(FileDialog dialog, int position) {
        // The item view comes from the adapter, not from the grid's children.
        dialog.gridView.performItemClick(dialog.fileAdapter.getView(position, null, dialog.gridView), position, 0);
    }

    private static void longPress(FileDialog dialog, int position) {
        dialog.gridView.getOnItemLongClickListener().onItemLongClick(dialog.gridView,
                dialog.fileAdapter.getView(position, null, dialog.gridView), position, 0);
    }

    @Test
    public void aTappedFileIsThePick() throws Exception {
        File notes = folder.newFile("notes.txt");
        folder.newFolder("album");
        // The listing holds the folder and the file. Tapping position 1 picks notes.txt, so
        // folders come before files.
        FileDialog dialog = open(2);

        tap(dialog, 1);

        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        Intent result = shadowOf(dialog).getResultIntent();
        assertEquals(Uri.fromFile(notes), result.getData());
        // A single pick comes back as the data URI only, never as EXTRA_STREAM.
        assertNull(result.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAnActionATappedFileStartsTheSelection() throws Exception {
        folder.newFile("notes.txt");
        // An explicit intent with no action: a tap selects instead of returning a pick.
        FileDialog dialog = Robolectric.buildActivity(FileDialog.class, new Intent(RuntimeEnvironment.getApplication(), FileDialog.class)
                .putExtra("START_PATH", folder.getRoot().getAbsolutePath())).setup().get();
        MainLooper.runUntil(() -> dialog.fileAdapter.getCount() == 1);

        tap(dialog, 0);
        assertTrue(dialog.selectionMode);
        assertEquals(1, dialog.fileAdapter.getSelectedCount());

        // Done hands the files on and closes the preparing dialog; the picker stays
        dialog.actionMode.finish();
        // Without PICK there is nothing to return, so only the preparing dialog closes.
        MainLooper.runUntil(() -> !dialog.dialog.isShowing());
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void severalFilesWithAFolderComeBackAsAStream() throws Exception {
        File album = folder.newFolder("album");
        File a = new File(album, "a.jpg"), b = new File(album, "b.jpg");
        // The hidden file exists but must not appear in the result.
        assertTrue(a.createNewFile() && b.createNewFile() && new File(album, ".hidden").createNewFile());
        File notes = folder.newFile("notes.txt");
        FileDialog dialog = open(2);

        // The long press starts selection mode, so the following tap adds to the selection instead
        // of picking.
        longPress(dialog, 1);
        tap(dialog, 0);
        dialog.actionMode.finish(); // Done
        MainLooper.runUntil(dialog::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        ArrayList<Uri> stream = shadowOf(dialog).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Compared as sets because the order is not asserted. The folder is expanded to its
        // visible files a.jpg and b.jpg.
        assertEquals(new HashSet<>(Arrays.asList(Uri.fromFile(notes), Uri.fromFile(a), Uri.fromFile(b))), new HashSet<>(stream));
    }

    @Test
    public void aPathTapDropsTheSelectionAndAFolderThatCannotBeListedAddsNothing() throws Exception {
        File gone = folder.newFolder("gone");
        folder.newFile("notes.txt");
        FileDialog dialog = open(2);

        // a path button leaves the selection quietly
        longPress(dialog, 1);
        // The last path button reloads the listing; the test expects no confirmation alert and
        // selection mode to end.
        dialog.pathLayout.getChildAt(dialog.pathLayout.getChildCount() - 1).performClick();
        MainLooper.runUntil(() -> dialog.fileAdapter.getCount() == 2);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(dialog.selectionMode);

        // the folder goes away before Done: nothing is selected, and the picker stays
        longPress(dialog, 0);
        // The folder is empty, so delete succeeds. Done then finds nothing to hand back.
        assertTrue(gone.delete());
        dialog.actionMode.finish();
        // Matched by title so an earlier alert cannot satisfy the wait.
        MainLooper.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                        .equals(dialog.getString(StringRes.file_browser_nofileselected_title)));
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void anImageShowsItsThumbnail() throws Exception {
        try (FileOutputStream out = new FileOutputStream(folder.newFile("photo.png"))) {
            // A real 20×10 PNG. A thumbnail width of 20 proves the bitmap was decoded from this
            // file.
            android.graphics.Bitmap.createBitmap(20, 10, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        FileDialog dialog = open(1);

        ImageView thumbnail = (ImageView) dialog.fileAdapter.getView(0, null, dialog.gridView)
                .findViewById(IdRes.filedialog_thumbnail);

        // The thumbnail loads later, so the test polls until the bitmap arrives.
        MainLooper.runUntil(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() == 20);
    }
}

package net.sytaza.musicselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import net.sytaza.imageselect.ImageSelectActivity;
import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.stubs.MediaStandIn;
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
import org.robolectric.android.controller.ActivityController;

/** The music and image pickers, started as the selection screen starts them, on the stand-in media store. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void installHost() {
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
        // Queries on MediaStore URIs go to MediaStandIn, so rows inserted by the helpers below are
        // what the pickers list.
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
    }

    /**
     * DATA points to a real empty file in the temp folder. The returned path is what the picker
     * must hand back.
     */
    private String song(String name, String artist, String album) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, folder.newFile(name).getAbsolutePath());
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        return row.getAsString(MediaStore.MediaColumns.DATA);
    }

    /**
     * DATE_ADDED sets the order of the image list.
     */
    private String image(String name, long dateAdded) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, folder.newFile(name).getAbsolutePath());
        row.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return row.getAsString(MediaStore.MediaColumns.DATA);
    }

    /**
     * Idling the main looper after setup lets queued work run, so the lists are filled before the
     * test reads them.
     */
    private static <T extends Activity> T pick(Class<T> picker, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), picker).setAction(Intent.ACTION_PICK);
        if (type != null) intent.setType(type);
        T activity = Robolectric.buildActivity(picker, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The page of the pager at position, as FragmentPagerAdapter tags it. */
    private static MediaListFragment page(FragmentActivity activity, int position) {
        // Returns null if the pager has not created that page.
        return (MediaListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + IdRes.viewpager + ":" + position);
    }

    /**
     * Throws with the value named, so a missing row fails clearly and not with a bad index.
     */
    private static int positionOf(AbsListView list, String column, String value) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Cursor row = (Cursor) adapter.getItem(i);
            if (value.equals(row.getString(row.getColumnIndexOrThrow(column)))) return i;
        }
        throw new AssertionError(value + " is not listed");
    }

    private static void tap(AbsListView list, int position) {
        // Passes the adapter's real item id along with the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    private static void longPress(AbsListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The files handed back, read as MainActivity.extractUriList reads them. */
    private static HashSet<String> files(Activity picker) {
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The URIs are compared by path, as files.
        ArrayList<Uri> uris = shadowOf(picker).getResultIntent().getExtras().getParcelableArrayList(Intent.EXTRA_STREAM);
        HashSet<String> paths = new HashSet<String>();
        for (Uri uri : uris) paths.add(uri.getPath());
        return paths;
    }

    @Test
    public void anArtistPickedGivesAllItsSongs() throws Exception {
        String one = song("one.mp3", "Ana", "First");
        String two = song("two.mp3", "Ana", "Second");
        song("three.mp3", "Bo", "First");
        MusicSelectActivity activity = pick(MusicSelectActivity.class, null);
        AbsListView artists = page(activity, 0).mListView;
        // Three songs by two artists: Ana and Bo each show once.
        assertEquals(2, artists.getAdapter().getCount());

        // Under PICK, a single tap on an artist returns all of that artist's songs, across both
        // albums.
        tap(artists, positionOf(artists, MediaStore.Audio.Artists.ARTIST, "Ana"));

        assertEquals(new HashSet<String>(Arrays.asList(one, two)), files(activity));
    }

    @Test
    public void withoutAnActionATapSelectsInTheActionMode() throws Exception {
        song("one.mp3", "Ana", "First");
        // With no action, a tap selects, and Done does not finish the picker.
        MusicSelectActivity activity = Robolectric.buildActivity(MusicSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicSelectActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MediaListFragment artists = page(activity, 0);

        tap(artists.mListView, 0);

        assertTrue(artists.mActionModeActive);
        assertEquals(1, artists.mAdapter.getSelectedCount());
        artists.mActionMode.finish(); // Done
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twoImagesPickedInTheActionMode() throws Exception {
        String older = image("older.png", 1000);
        String newer = image("newer.png", 2000);
        image("other.png", 500);
        ImageSelectActivity activity = pick(ImageSelectActivity.class, "image/*");
        MediaListFragment grid = page(activity, 0);
        AbsListView images = grid.mListView;
        assertEquals(3, images.getAdapter().getCount());
        // Newest first by DATE_ADDED: 2000, then 1000, then 500.
        assertEquals(newer, ((Cursor) images.getAdapter().getItem(0)).getString(5));

        longPress(images, 0);
        // Row 1 is the image dated 1000. The image dated 500 is never selected and must not come
        // back.
        tap(images, 1);
        grid.mActionMode.finish();

        assertEquals(new HashSet<String>(Arrays.asList(newer, older)), files(activity));
    }

    @Test
    public void aSearchNarrowsTheList() throws Exception {
        song("one.mp3", "Ana", "First");
        song("two.mp3", "Bo", "First");
        song("three.mp3", "Bob", "Second");
        MusicSelectActivity activity = pick(MusicSelectActivity.class, null);
        MediaListFragment artists = page(activity, 0);

        // The query is typed, not submitted. "bo" must match both Bo and Bob, but not Ana.
        artists.mSearchView.setQuery("bo", false);

        // the filter queries on its own thread and hands the rows to the main one
        MainLooper.runUntil(() -> artists.mListView.getAdapter().getCount() == 2);
        // The search string is kept exactly as typed.
        assertEquals("bo", artists.mSearchString);
    }

    @Test
    public void aRotationClosesTheOldCursor() throws Exception {
        song("one.mp3", "Ana", "First");
        ActivityController<MusicSelectActivity> controller = Robolectric.buildActivity(MusicSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MusicSelectActivity.class).setAction(Intent.ACTION_PICK)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The page's cursor is taken before recreate; it must be closed once the activity is
        // recreated.
        Cursor before = page(controller.get(), 0).mCursor;

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(before.isClosed());
        // The new instance lists the song again from a fresh query.
        assertEquals(1, page(controller.get(), 0).mListView.getAdapter().getCount());
    }

    @Test
    public void backGivesNothing() throws Exception {
        image("one.png", 1000);
        ImageSelectActivity activity = pick(ImageSelectActivity.class, "image/*");
        longPress(page(activity, 0).mListView, 0);

        // Two full back presses, idling after each, with a selection still open.
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // A cancel carries no intent, so no selection is handed back.
        assertNull(shadowOf(activity).getResultIntent());
    }
}

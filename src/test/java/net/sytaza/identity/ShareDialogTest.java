package net.sytaza.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.facebook.FacebookException;

import net.sytaza.facebook.FacebookSharer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private final List<CharSequence> shared = new ArrayList<>();
    private final List<Integer> facebookResults = new ArrayList<>();

    /**
     * Each open builds a fresh dialog, but every dialog adds the label of the chosen app to the
     * same shared list, so entries pile up across opens in one test.
     */
    private ListView open(Activity activity, FacebookSharer sharer) {
        ShareDialog dialog = new ShareDialog(activity, sharer, shared::add);
        dialog.show();
        return findList(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the dialog's view tree for the first ListView. Returns null if there
     * is none.
     */
    private static ListView findList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sharesTheStoreLinkWithTheChosenAppOrThroughFacebook() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResolveInfo notes = new ResolveInfo();
        notes.activityInfo = new ActivityInfo();
        notes.activityInfo.packageName = "org.example.notes";
        notes.activityInfo.name = "org.example.notes.Share";
        notes.activityInfo.nonLocalizedLabel = "Notes";
        notes.activityInfo.applicationInfo = new ApplicationInfo();
        notes.activityInfo.applicationInfo.packageName = "org.example.notes";
        // Registers Notes for a text/plain ACTION_SEND so the dialog lists it among the apps that
        // take text.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), notes);
        // Records every result code the sharer reports, in order.
        FacebookSharer sharer = new FacebookSharer(activity, null, (result, response) -> facebookResults.add(result));

        // Facebook first, then every app that takes text (this app among them)
        ListView list = open(activity, sharer);
        assertEquals("Facebook", ((ShareTarget) list.getItemAtPosition(0)).label);
        // Where Notes falls among the text apps is not asserted, so the loop walks up from the
        // last row until the label matches.
        int notesRow = list.getCount() - 1;
        while (!"Notes".equals(((ShareTarget) list.getItemAtPosition(notesRow)).label)) notesRow--;
        list.performItemClick(null, notesRow, notesRow);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.notes", sent.getPackage());
        // The shared text is the store link built from this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Notes", shared.get(0).toString());

        // Row 0 is Facebook. It starts no activity and adds no label, so shared still holds only
        // the Notes entry, and the sharer reports result 2.
        open(activity, sharer).performItemClick(null, 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, shared.size());
        assertEquals(2, (int) facebookResults.get(0));
    }

    @Test
    public void aFailedNativeShareFallsBackToTheWebFeedAndEndsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookSharer sharer = new FacebookSharer(activity, null, (result, response) -> facebookResults.add(result));
        // the native dialog's failure, as the SDK reports it: the web feed dialog takes over
        sharer.onError(null, new FacebookException("the Facebook app is not installed"), new Bundle());
        assertEquals(Arrays.asList(2), facebookResults);
    }
}

package net.sytaza.contactselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.SearchView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.start.AppStart;
import net.sytaza.stubs.ContactsStandIn;
import net.sytaza.stubs.NamespaceSaxParserFactory;
import net.sytaza.testhost.MainLooper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The contact picker, as SelectionFragment starts it (no action), over the stand-in Contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {
    private ActivityController<ContactListActivity> controller;
    private ContactsListFragment fragment;

    @Before
    public void contacts() {
        // SAXParserFactory.newInstance() reads this property, so every parser made under test
        // comes from this factory.
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
        // Queries to the Contacts authority reach ContactsStandIn for the rest of the test.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        String data = "content://com.android.contacts/data raw_contact_id=";
        // One URI with its column=value pairs per row; values with spaces are quoted. Two raw
        // contacts, then data rows for raw_contact_id 1 and 2; only the second has a phone number.
        AppStart.fill(RuntimeEnvironment.getApplication().getContentResolver(), Arrays.asList(
                "content://com.android.contacts/raw_contacts account_type=local",
                data + "1 mimetype=vnd.android.cursor.item/name data1=\"Anna Berg\"",
                "content://com.android.contacts/raw_contacts account_type=local",
                data + "2 mimetype=vnd.android.cursor.item/name data1=\"Jonas Weber\"",
                data + "2 mimetype=vnd.android.cursor.item/phone_v2 data1=\"+49 30 1234567\" data2=2"));
        controller = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContactListActivity.class)).setup();
        fragment = (ContactsListFragment) controller.get().getSupportFragmentManager().findFragmentById(IdRes.contact_list);
    }

    private void shown(int count) throws InterruptedException {
        // The adapter fills later than setup returns; waiting for the count keeps assertions off a
        // half-loaded list.
        MainLooper.runUntil(() -> fragment.contactsAdapter.getCount() == count);
    }

    private void tap(int position) {
        ListView list = fragment.getListView();
        // performItemClick needs a row view; getView with null builds a fresh one.
        list.performItemClick(fragment.contactsAdapter.getView(position, null, list), position, 0);
    }

    private void longPress(int position) {
        ListView list = fragment.getListView();
        // Calls the fragment's long-click handler directly; the first long press starts the
        // selection, after which a tap adds a row.
        fragment.onItemLongClick(list, fragment.contactsAdapter.getView(position, null, list), position, 0);
    }

    private static String read(Uri file) throws Exception {
        // Result URIs are file paths in the cache directory, read as UTF-8.
        return new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aContactFoundBySearchComesBackAsAVCard() throws Exception {
        shown(2);
        SearchView search = (SearchView) shadowOf(controller.get()).getOptionsMenu().findItem(IdRes.menu_search).getActionView();
        // Only the second contact matches; false leaves the query unsubmitted, so the list filters
        // on the typed text.
        search.setQuery("jo", false);
        shown(1);

        tap(0);

        Activity activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("text/vcard", result.getType());
        // The file is named after the contact's display name plus .vcf.
        assertEquals(new File(activity.getCacheDir(), "Jonas Weber.vcf").getAbsolutePath(), result.getData().getPath());
        String vcard = read(result.getData());
        assertTrue(vcard, vcard.contains("FN:Jonas Weber") && vcard.contains("TEL:+49 30 1234567"));
    }

    @Test
    public void severalContactsComeBackAsVCardsWhenTheSelectionIsDone() throws Exception {
        shown(2);
        longPress(0);
        tap(1);

        // a pause restarts the action mode, and the selection stays
        controller.pause().resume();
        assertFalse(controller.get().isFinishing());
        assertEquals(2, fragment.contactsAdapter.getSelectedCount());

        // Finishing the action mode is what returns the selection.
        fragment.actionMode.finish(); // Done
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        ArrayList<Uri> stream = shadowOf(controller.get()).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, stream.size());
        // The stream keeps list order: the first row's vCard comes first.
        assertTrue(read(stream.get(0)).contains("FN:Anna Berg"));
        assertTrue(read(stream.get(1)).contains("FN:Jonas Weber"));
    }
}

package net.sytaza.sav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

import net.sytaza.database.ShoutEntry;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.stubs.NamespaceSaxParserFactory;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.userfeedback.UserFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The history list's rows as SavListAdapter builds them for each state of a shout, and the file
 * rows under them.
 */
@RunWith(RobolectricTestRunner.class)
public class SavRowsTest {

    private Activity activity;
    private SavListAdapter adapter;
    private ViewGroup parent;
    private ExpandableListView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new SavListAdapter(activity);
        list = new ExpandableListView(activity);
        list.setAdapter(adapter);
        adapter.setListView(list);
        parent = new FrameLayout(activity);
    }

    @Test
    public void pastAndOnAirRows() {
        // A finished receive row names the peer and shows the second child of sav_entry_tos.
        View rx = row(new ShoutEntry(0, comm(id("carol", 0), 3, "carol", 1000)));
        assertEquals("carol", text(rx, R.id.sav_entry_past_txrx));
        assertEquals(1, ((ViewFlipper) rx.findViewById(R.id.sav_entry_tos)).getDisplayedChild());

        // With an empty served map the row reads "No receiver" and shows the error. Its button
        // opens feedback with the rating skipped.
        ShoutEntry failedSend = new ShoutEntry(1, comm(id("alice", 0), 101, null, 0));
        failedSend.servedShouts = new HashMap<String, CommShout>();
        View tx = row(failedSend);
        assertEquals("No receiver", text(tx, R.id.sav_entry_past_txrx));
        assertEquals(View.VISIBLE, tx.findViewById(R.id.sav_entry_txpast_errormsg).getVisibility());
        tx.findViewById(R.id.sav_entry_errorbutton).performClick();
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertTrue(feedback.getBooleanExtra("feedbackSkipRating", false));

        String publicId = id("dave", 0);
        // A public shout on air offers Take, which sends RECEIVE_SHOUT_ACTION with its SSID.
        View air = row(new ShoutEntry(6, new CommShout(publicId, null)));
        assertEquals("dave", text(air, R.id.sav_entry_info));
        assertEquals("Take", text(air, R.id.sav_entry_air_button));
        air.findViewById(R.id.sav_entry_air_button).performClick();
        Intent take = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.RECEIVE_SHOUT_ACTION, take.getAction());
        assertEquals(publicId, take.getStringExtra("SSID"));

        // A locked shout offers unlock first, and its button asks for the PIN.
        View locked = row(new ShoutEntry(6, comm(id("erin", 1), 5, null, 0)));
        assertEquals("Unlock and retry", text(locked, R.id.sav_entry_air_button));
        assertEquals("The sender went away.", text(locked, R.id.sav_entry_air_errormsg));
        locked.findViewById(R.id.sav_entry_air_button).performClick();
        assertEquals("net.sytaza.ACTION_UNLOCK_PIN", shadowOf(activity).getNextStartedActivity().getAction());

        // This entry type is shown as a bare ProgressBar, not as a row layout.
        assertTrue(row(new ShoutEntry(7, new CommShout("", null))) instanceof ProgressBar);
    }

    @Test
    public void transferRows() {
        assertEquals("Pending", text(row(new ShoutEntry(2, comm(id("carol", 0), 0, null, 0))), R.id.sav_entry_current_mb));
        View receiving = row(new ShoutEntry(4, comm(id("carol", 0), 8, "carol", 500)));
        // 500 of 1000 bytes. The header shows "50 %" with a space; a receiver row shows "50%"
        // without one.
        assertEquals("50 %", text(receiving, R.id.sav_entry_header_rxtx_progress));
        receiving.findViewById(R.id.sav_entry_header_cancel).performClick();
        assertEquals("Do you want to cancel this shout?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        assertEquals("Pending", text(row(new ShoutEntry(3, comm(id("alice", 0), 0, null, 0))), R.id.sav_entry_pending));
        ShoutEntry sending = new ShoutEntry(5, comm(id("alice", 0), 103, null, 0));
        // secondsRemaining goes straight into the waiting text.
        sending.secondsRemaining = 30;
        sending.servedShouts = new HashMap<String, CommShout>();
        sending.servedShouts.put("bob", comm(sending.shout.getShoutId(), 109, "bob", 500));
        View tx = row(sending);
        assertEquals("Waiting for receivers, 30 seconds left", text(tx, R.id.sav_entry_pending));
        ViewGroup receivers = (ViewGroup) tx.findViewById(R.id.sav_entry_reciever_list);
        assertEquals(1, receivers.getChildCount());
        assertEquals("bob", text(receivers.getChildAt(0), R.id.sav_entry_past_txrx));
        assertEquals("50%", text(receivers.getChildAt(0), R.id.sav_entry_header_rxtx_progress));
        // bob is done and his row hidden; carol, who comes first in the map, gets that row
        sending.servedShouts.put("bob", comm(sending.shout.getShoutId(), 109, "bob", 1000));
        // The row view is passed back as convertView, as the list does, so receiver rows are
        // reused rather than rebuilt.
        adapter.getGroupView(0, false, tx, parent);
        sending.servedShouts.put("carol", comm(sending.shout.getShoutId(), 109, "carol", 500));
        adapter.getGroupView(0, false, tx, parent);
        assertEquals("bob", text(tx, R.id.sav_entry_past_txrx));
        assertEquals("carol", text(receivers.getChildAt(0), R.id.sav_entry_past_txrx));
        assertEquals(View.VISIBLE, receivers.getChildAt(0).getVisibility());
    }

    @Test
    public void rowsOfTypes8And9AreListedAndBound() {
        ArrayList<ShoutEntry> entries = list(new ShoutEntry(8, comm(id("carol", 0), 8, "carol", 500)));
        entries.add(new ShoutEntry(9, comm(id("alice", 0), 100, null, 0)));
        adapter.setEntries(entries);
        // The rows are inflated during the layout passes below, with this SAX parser factory in
        // effect.
        System.setProperty("javax.xml.parsers.SAXParserFactory", NamespaceSaxParserFactory.class.getName());
        // laid out, then again after a change, as the list is on each progress update
        for (int pass = 0; pass < 2; pass++) {
            adapter.notifyDataSetChanged();
            // An exact 480 by 800 size lays out both rows, as children 0 and 1.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        assertEquals("50 %", text(list.getChildAt(0), R.id.sav_entry_header_rxtx_progress));
        assertEquals(activity.getString(R.string.sav_entry_preparingshout), text(list.getChildAt(1), R.id.sav_entry_pending));
    }

    @Test
    public void fileRowOpensTheFile() throws Exception {
        File pdf = File.createTempFile("report", ".pdf");
        new FileWriter(pdf).append("%PDF").close();
        ArrayList<CommShoutBlob> blobs = new ArrayList<CommShoutBlob>();
        blobs.add(new CommShoutBlob("", pdf.getPath(), "application/pdf", 4, 4));
        // A path with no file behind it gives a row reading "File not found".
        blobs.add(new CommShoutBlob("", pdf.getPath() + ".gone", "application/pdf", 4, 4));
        File vcf = File.createTempFile("bob", ".vcf");
        // An empty vCard with size 0. Opening it must fall to the same alert as any unresolved
        // type.
        blobs.add(new CommShoutBlob("", vcf.getPath(), "text/x-vcard", 0, 0));
        ShoutEntry received = new ShoutEntry(0, new CommShout(id("carol", 0), blobs, 1L, 3, "carol", null, "", "", ""));
        adapter.setEntries(list(received));

        View file = adapter.getChildView(0, 0, false, null, parent);
        assertEquals(pdf.getName(), text(file, R.id.sav_blob_filename));
        file.findViewById(R.id.sav_blob_bg).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertEquals("application/pdf", view.getType());

        View gone = adapter.getChildView(0, 1, true, null, parent);
        assertEquals("File not found", text(gone, R.id.sav_blob_filename));

        // no app here takes vCards: an alert, as for any other type
        shadowOf(activity.getApplication()).checkActivities(true);
        adapter.getChildView(0, 2, true, null, parent).findViewById(R.id.sav_blob_bg).performClick();
        assertEquals(activity.getString(R.string.sav_entryblob_activity_notfound), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private View row(ShoutEntry entry) {
        adapter.setEntries(list(entry));
        return adapter.getGroupView(0, false, null, parent);
    }

    private static ArrayList<ShoutEntry> list(ShoutEntry entry) {
        ArrayList<ShoutEntry> entries = new ArrayList<ShoutEntry>();
        entries.add(entry);
        return entries;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String id(String user, int lock) {
        // A fixed time, so the rows do not depend on the clock.
        return new FileTransferShoutID(user, lock, 1700000000L, 0, 0, 0, 1, 0, 0, 0).toString();
    }

    private static CommShout comm(String shoutId, int state, String peer, long transferred) {
        ArrayList<CommShoutBlob> blobs = new ArrayList<CommShoutBlob>();
        blobs.add(new CommShoutBlob("", "/sdcard/sytaza/a.jpg", "image/jpeg", 1000, transferred));
        // Every entry gets one 1000-byte blob, and transferred sets its progress: 500 gives 50 %.
        return new CommShout(shoutId, blobs, 1700000000000L, state, peer, null, "maker", "model", "Android");
    }
}

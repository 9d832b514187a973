package net.sytaza.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;

import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.sytaza.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The history as RXTXService and its status handler drive ShoutEntryProvider: what it keeps in
 * the database comes back after a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoutHistoryTest {

    private Context context;
    private int loadedBroadcasts;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Matches the user in the TX ids that id() builds for our own sends.
        AppSettings.setUserName(context, "alice");
        // Each restart adds one broadcast, the one in this setup included.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                loadedBroadcasts++;
            }
        }, new IntentFilter("net.sytaza.sytaza.ShoutEntryProvider.pastShoutsLoaded"));
        restart();
    }

    @Test
    public void sentAndReceivedShoutsComeBackAfterRestart() throws Exception {
        ShoutEntryProvider p = ShoutEntryProvider.instance;
        // send: the TX request is queued, the access point opens, one peer is served, it closes
        String txId = id("alice");
        ShoutEntry tx = new ShoutEntry(3, comm(txId, 0, null, 0));
        tx.extraData = "CoFoRulez";
        p.processSingleChange(tx);
        p.processSingleChange(new ShoutEntry(5, comm(txId, 100, null, 0)));
        // Lets the DB thread store the shout before the next change arrives.
        idle();
        ShoutEntry served = new ShoutEntry(5, comm(txId, 105, "bob", 1000));
        served.slaveId = 0;
        p.processSingleChange(served);
        idle();
        // The last state; the stored entry must keep it after restart.
        p.processSingleChange(new ShoutEntry(5, comm(txId, 104, null, 0)));
        String rxId = id("carol");
        receive(p, rxId);

        p = restart();
        // One from the restart in setup, one from this restart.
        assertEquals(2, loadedBroadcasts);
        assertEquals(2, p.getEntries().size());
        // After a restart no entry is current.
        assertEquals(-1, p.currentPointer);
        for (ShoutEntry e : p.getEntries()) {
            if (e.entryType == 1) {
                assertEquals(txId, e.shout.getShoutId());
                assertEquals(104, e.shout.getState());
                assertEquals("CoFoRulez", e.extraData);
                // The served peer's last update: 1000 of the blob's 1000 bytes.
                assertEquals(1000, e.servedShouts.get("bob").getBlobs().get(0).getTransferred());
            } else {
                assertEquals(0, e.entryType);
                assertEquals(rxId, e.shout.getShoutId());
                assertEquals("carol", e.shout.getPeerUserName());
                assertEquals("/sdcard/sytaza/a.jpg", e.shout.getBlobs().get(0).getFileName());
                assertEquals(1, e.countOfImages);
            }
        }
    }

    @Test
    public void sendWhoseAccessPointFailsAtOnceStaysAFailedSend() throws Exception {
        ShoutEntryProvider p = ShoutEntryProvider.instance;
        String txId = id("alice");
        // the engine reports "opening" and "failed" before the DB thread has stored the shout
        shadowOf(dbLooper()).pause();
        p.processSingleChange(new ShoutEntry(3, comm(txId, 0, null, 0)));
        p.processSingleChange(new ShoutEntry(5, comm(txId, 100, null, 0)));
        p.processSingleChange(new ShoutEntry(5, comm(txId, 101, null, 0)));
        // Unpausing runs the store first, then what the state changes posted after it.
        shadowOf(dbLooper()).unPause();
        idle();

        ShoutEntry failed = restart().getEntries().get(0);
        assertEquals(1, failed.entryType);
        // The failed state must win over the initial one the delayed store carried.
        assertEquals(101, failed.shout.getState());
    }

    @Test
    public void aServerUpdateWithNoSendWaitingLeavesTheOnAirShout() throws Exception {
        ShoutEntryProvider p = ShoutEntryProvider.instance;
        String airId = id("dave");
        p.applyBulkUpdate(onAir(airId), 6);
        // A state change for a send that was never queued.
        p.processSingleChange(new ShoutEntry(5, comm(id("alice"), 100, null, 0)));
        assertEquals(6, p.getEntries().get(0).entryType);
        assertEquals(airId, p.getEntries().get(0).shout.getShoutId());
        assertEquals(-1, p.currentPointer);
    }

    @Test
    public void clearingHistoryKeepsWhatIsOnAir() throws Exception {
        ShoutEntryProvider p = ShoutEntryProvider.instance;
        receive(p, id("carol"));
        String airId = id("dave");
        p.applyBulkUpdate(onAir(airId), 6);
        p.clearCompletedEntries();
        assertEquals(1, p.getEntries().size());
        assertEquals(airId, p.getEntries().get(0).shout.getShoutId());
        assertEquals(0, p.airPointer);
        // On-air entries are not reloaded after a restart, and the received one was cleared, so
        // none come back.
        assertEquals(0, restart().getEntries().size());
    }

    @Test
    public void mutedShoutStaysMutedAfterRestart() throws Exception {
        ShoutEntryProvider p = ShoutEntryProvider.instance;
        String airId = id("dave");
        p.applyBulkUpdate(onAir(airId), 6);
        assertTrue(p.canBeMuted(airId));
        p.markMuted(airId);
        assertFalse(p.canBeMuted(airId));

        p = restart();
        // The on-air entry is not reloaded, but its mute is: seen again, it stays muted.
        assertEquals(0, p.getEntries().size());
        p.applyBulkUpdate(onAir(airId), 6);
        assertFalse(p.canBeMuted(airId));
    }

    /** Seen on air, asked for, associating, halfway, done. */
    private void receive(ShoutEntryProvider p, String rxId) throws Exception {
        p.applyBulkUpdate(onAir(rxId), 6);
        ShoutEntry request = new ShoutEntry(2, new CommShout(rxId, null));
        request.extraData = "";
        p.processSingleChange(request);
        // Progress of the 1000-byte blob: 0, then 500, then all 1000.
        p.processSingleChange(new ShoutEntry(4, comm(rxId, 1, "carol", 0)));
        p.processSingleChange(new ShoutEntry(4, comm(rxId, 8, "carol", 500)));
        p.processSingleChange(new ShoutEntry(4, comm(rxId, 3, "carol", 1000)));
        idle();
    }

    private static String id(String user) {
        // Fixed arguments apart from the user, so the same user always gets the same id.
        return new FileTransferShoutID(user, 0, 1700000000L, 0, 0, 0, 1, 0, 0, 0).toString();
    }

    private static ArrayList<ShoutEntry> onAir(String shoutId) {
        ArrayList<ShoutEntry> seen = new ArrayList<ShoutEntry>();
        seen.add(new ShoutEntry(6, new CommShout(shoutId, null)));
        return seen;
    }

    private static CommShout comm(String shoutId, int state, String peer, long transferred) {
        ArrayList<CommShoutBlob> blobs = new ArrayList<CommShoutBlob>();
        // Every shout carries one 1000-byte image; transferred is how much of it has moved.
        blobs.add(new CommShoutBlob("", "/sdcard/sytaza/a.jpg", "image/jpeg", 1000, transferred));
        return new CommShout(shoutId, blobs, 1700000000000L, state, peer, null, "maker", "model", "Android");
    }

    /** Forgets the process's singletons, as a new start of the app does; the database stays. */
    private ShoutEntryProvider restart() throws Exception {
        Field adapter = DbAdapter.class.getDeclaredField("instance");
        Field initialized = DbAdapter.class.getDeclaredField("initialized");
        adapter.setAccessible(true);
        initialized.setAccessible(true);
        // The adapter object stays but is marked uninitialized, so its next use sets it up again.
        initialized.setBoolean(adapter.get(null), false);
        // The constructor is private; a new instance holds no in-memory entries.
        Constructor<ShoutEntryProvider> fresh = ShoutEntryProvider.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        ShoutEntryProvider.instance = fresh.newInstance();
        // getInstance on the new instance starts loading from the database; idle runs that load.
        ShoutEntryProvider.getInstance(context);
        idle();
        return ShoutEntryProvider.instance;
    }

    /** Lets the DB thread, then the main thread, run what was posted to them. */
    private void idle() throws Exception {
        shadowOf(dbLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Looper dbLooper() throws Exception {
        // Reads the current instance's handler, so after a restart this is the new provider's
        // thread.
        Field handler = ShoutEntryProvider.class.getDeclaredField("handler");
        handler.setAccessible(true);
        return ((Handler) handler.get(ShoutEntryProvider.instance)).getLooper();
    }
}

package net.sytaza.rxtx.sytaza;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.sytaza.database.ShoutEntry;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.shoutids.SelectableFileTransferShoutID;
import net.sytaza.sytaza.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sending instance of TransferTest, which runs it in a second process: it shouts the files
 * (system property peer.files, with their MIME types in peer.types) as the selection screen does,
 * locked with peer.key when peer.lock is 1 (as a kiosk's selectable shout when peer.selectable is
 * true), and ends when a peer has them. Its name keeps it out of the test run itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingInstance
{
    /**
     * This runs in its own JVM, started by TransferTest through JUnitCore. The process exits 0
     * only if every assertion here holds.
     */
    @Test
    public void send() throws Exception
    {
        Instance bea = new Instance("Bea").start();
        ArrayList<Uri> uris = new ArrayList<>();
        for (String f : System.getProperty("peer.files").split(","))
            uris.add(Uri.parse("file://" + f));
        ArrayList<String> types = new ArrayList<>(java.util.Arrays.asList(System.getProperty("peer.types").split(",")));
        // Integer.getInteger gives null when peer.lock is unset. TransferTest always passes it.
        CommShout shout = AppUtils.buildShout(bea.app, uris, types, Integer.getInteger("peer.lock"));
        if (Boolean.getBoolean("peer.selectable"))
            shout = new CommShout(new SelectableFileTransferShoutID("Bea", 0, System.currentTimeMillis() / 1000, 0, 0, 2, 0, 0, 0, 0).toString(), shout.getBlobs());
        bea.send(new Intent().putExtra("doTX", new TxRequest(shout, AppUtils.getStorageDirectory(bea.app), System.getProperty("peer.key"), 60)));
        // Waits up to 120 s for Bea's own history entry of the shout.
        ShoutEntry sent = bea.await(shout.getShoutId(), 120, 5);
        // For up to two minutes this polls while Anna has no served entry or it is still in state
        // 109, delivering queued messages each round. The final state must be 105.
        for (long end = System.currentTimeMillis() + 120000; System.currentTimeMillis() < end
                && (sent.servedShouts.get("Anna") == null || sent.servedShouts.get("Anna").getState() == 109); Thread.sleep(50))
            bea.deliver();
        assertEquals(105, sent.servedShouts.get("Anna").getState());
    }
}

package net.sytaza.shoutrcomms;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The receiving side of CommDispatcherTest's transfer, which runs it in a second JVM (a process
 * holds one task at a time). Its name keeps it out of the test run itself.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferPeer
{
	@Test
	public void receiveAll() throws Exception
	{
		final Recorder rec = new Recorder();
		final CommDispatcher disp = CommDispatcher.getInstance(RuntimeEnvironment.getApplication(), rec, rec, rec);
		final String ssid = System.getProperty("peer.ssid");
		// "bob" is checked by the serving test as the peer user name.
		disp.dispatchClientTask(2L, null, System.getProperty("peer.dir"), CommDispatcher.CMD_RECV_ALLBLOBS, ssid,
				"02:00:00:00:00:01", "HomeNet", "CoFoRulez", "bob", "bob@example.org", "maker", "model", "Android 15");

		// Messages before a match are dropped, so association has to come before the outcome
		// awaited next.
		rec.next(60, CommDispatcher.MSG_RECV_ASSOCIATING);
		// All six receive outcomes, so a wrong one fails the assert below at once.
		final Message done = rec.next(60, 2, 3, 4, 5, 6, 7);
		assertEquals(CommDispatcher.MSG_RECV_COMPLETED, done.what);
		final CommShout shout = (CommShout) done.obj;
		assertEquals(ssid, shout.getShoutId());
		assertEquals("alice", shout.getPeerUserName());
		assertEquals(2, shout.getBlobs().size());
		// Both blobs arrived in full.
		assertEquals(100, shout.getTotalProgressPercent());
		// StationCallback takes the BSSID second
		assertEquals("associate " + ssid + " 02:00:00:00:00:01 CoFoRulez", rec.calls.get(0));
	}
}

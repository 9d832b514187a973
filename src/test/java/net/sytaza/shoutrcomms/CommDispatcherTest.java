package net.sytaza.shoutrcomms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.SelectableFileTransferShoutID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transfer engine's server task, against a client task in a second JVM and against raw peers. */
@RunWith(RobolectricTestRunner.class)
public class CommDispatcherTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Recorder rec = new Recorder();
	private CommDispatcher disp;
	private String shoutId;
	private int port;

	@Before
	public void setUp() throws Exception
	{
		// Binding port 0 takes a free port, which is released at once so the engine can listen on
		// it; the peer JVM gets the same number on its command line.
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		System.setProperty("net.sytaza.shoutrcomms.port", "" + port);
		// The recorder stands in for the status handler and both Wi-Fi callbacks.
		disp = CommDispatcher.getInstance(RuntimeEnvironment.getApplication(), rec, rec, rec);
		// The seven counts after the timestamp run contacts, dates, files, images, messages,
		// songs, videos; the 2 matches the two files the first test sends.
		shoutId = new FileTransferShoutID("alice", FileTransferShoutID.TOL_OPEN, 1700000000L, 0, 0, 2, 0, 0, 0, 0).toString();
	}

	private File file(String name, int size) throws Exception
	{
		final byte[] data = new byte[size];
		// Seeding with the size makes the bytes repeatable, so two files of one size hold the same
		// content.
		new Random(size).nextBytes(data);
		final File f = tmp.newFile(name);
		Files.write(f.toPath(), data);
		return f;
	}

	/** Dispatches a server task for the files, as RXTXService does, and waits for the AP. */
	private void serve(long id, File... files) throws Exception
	{
		final ArrayList<CommShoutBlob> blobs = new ArrayList<>();
		for (File f : files)
			blobs.add(new CommShoutBlob("", f.getPath(), "application/octet-stream", f.length(), 0));
		disp.dispatchServerTask(id, new CommShout(shoutId, blobs), tmp.newFolder().getPath(), "CoFoRulez", 600,
				"alice", "alice@example.org", "maker", "model", "Android 15");
		// The 600 given to dispatchServerTask comes back as arg1 of the opened message.
		assertEquals(600, rec.next(10, CommDispatcher.MSG_SEND_APOPENED).arg1);
		// Opening the access point must be the first callback, with the shout ID as SSID and the
		// passphrase as given.
		assertEquals("open " + shoutId + " CoFoRulez", rec.calls.get(0));
	}

	private void closeAp(long id) throws Exception
	{
		// cancelTask answers true only for the current task's ID.
		assertTrue(disp.cancelTask(id));
		rec.next(10, CommDispatcher.MSG_SEND_APCLOSED);
		assertTrue(rec.calls.contains("close"));
		idle();
	}

	private void idle() throws Exception
	{
		// Up to 50 polls of 100 ms, about 5 s, for the task to go; -1 means no current task.
		for (int i = 0; i < 50 && disp.getCurrentTaskId() != -1; i++)
			Thread.sleep(100);
		assertEquals(-1, disp.getCurrentTaskId());
	}

	@Test
	public void twoFilesReachAClientTaskInAnotherProcess() throws Exception
	{
		final File a = file("photo.jpg", 300000), b = file("notes.msg", 1000);
		serve(11L, a, b);
		final File dir = tmp.newFolder("received");
		// Same class path and library path so the peer loads the engine and Robolectric as this
		// JVM does; JUnitCore exits 0 only if TransferPeer's test passes.
		final Process peer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"),
				"-Djava.library.path=" + System.getProperty("java.library.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-Dnet.sytaza.shoutrcomms.port=" + port, "-Dpeer.ssid=" + shoutId, "-Dpeer.dir=" + dir,
				"org.junit.runner.JUnitCore", TransferPeer.class.getName())
				.redirectErrorStream(true).redirectOutput(tmp.newFile("peer.log")).start();
		try
		{
			// Waiting on all four send outcomes, not just completion, lets a wrong outcome fail
			// the assert below at once instead of running out the 180 s.
			final Message sent = rec.next(180, 105, 106, 107, 108);
			assertTrue(peer.waitFor(60, TimeUnit.SECONDS));
			// The peer's log is the failure message, since its output goes only to that file.
			assertEquals(new String(Files.readAllBytes(new File(tmp.getRoot(), "peer.log").toPath())), 0, peer.exitValue());
			assertEquals(CommDispatcher.MSG_SEND_COMPLETED, sent.what);
			assertEquals(1, sent.arg1);
			// "bob" is the user name the peer passes to its client task.
			assertEquals("bob", ((CommShout) sent.obj).getPeerUserName());
			assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(new File(dir, "photo.jpg").toPath()));
			assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(new File(dir, "notes.msg").toPath()));
		}
		finally
		{
			// In finally so a hung peer never outlives the test.
			peer.destroyForcibly();
		}
		// The server task is still current after the transfer and has to be cancelled to close the
		// access point.
		closeAp(11L);
	}

	@Test
	public void cancelClosesTheAccessPointBeforeTheLingerEnds() throws Exception
	{
		serve(21L, file("a.bin", 10));
		assertEquals(21L, disp.getCurrentTaskId());
		assertEquals(CommDispatcher.TYPE_APSERVER, disp.getCurrentTaskType());
		// Cancelling an ID that is not current is refused and leaves the running task alone.
		assertFalse(disp.cancelTask(22L));
		closeAp(21L);
	}

	@Test
	public void aPeerThatGoesAwayMidTransferIsReportedByItsNumber() throws Exception
	{
		final File big = tmp.newFile("big.bin");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw"))
		{
			// setLength makes a 64 MiB file (64 << 20 = 67,108,864 bytes) without writing it, far
			// more than the 100,000 bytes read below, so the peer leaves mid-transfer.
			f.setLength(64 << 20);
		}
		serve(31L, big);
		try (Socket s = new Socket("127.0.0.1", port))
		{
			// HELLO: "SHR1", CMD_RECV_ALLBLOBS, five empty strings, no selection
			final DataOutputStream out = new DataOutputStream(s.getOutputStream());
			// Frame length: 4 magic bytes + 1 command + five 2-byte empty-string lengths + a
			// 2-byte selection count of zero = 17.
			out.writeInt(4 + 1 + 5 * 2 + 2);
			out.writeBytes("SHR1");
			out.writeByte(CommDispatcher.CMD_RECV_ALLBLOBS);
			for (int i = 0; i < 6; i++)
				out.writeShort(0);
			// Reads at most 100,000 bytes, then closing the socket cuts the transfer.
			s.getInputStream().readNBytes(100000);
		}
		final Message gone = rec.next(30, 105, 106, 107, 108);
		assertEquals(CommDispatcher.MSG_SEND_PEERDISCONNECTED, gone.what);
		assertEquals(1, gone.arg1);
		final CommShoutBlob blob = ((CommShout) gone.obj).getBlobs().get(0);
		// Less than the file size was sent, so the report came from the cut and not from an end.
		assertTrue(blob.getTransferred() < blob.getFileSize());
		closeAp(31L);
	}

	/** Reads a client's HELLO, checks its command and gives its blob selection. */
	private static int[] hello(Socket s, int command) throws Exception
	{
		final DataInputStream in = new DataInputStream(s.getInputStream());
		// The frame length is skipped; the fields are read one by one instead.
		in.readInt();
		assertEquals("SHR1", new String(in.readNBytes(4)));
		assertEquals(command, in.readByte());
		// Five strings, each an unsigned-short length and its bytes, as the raw peer above writes
		// them.
		for (int i = 0; i < 5; i++)
			in.readNBytes(in.readUnsignedShort());
		// An unsigned-short count, then that many unsigned-short blob indexes.
		final int[] selection = new int[in.readUnsignedShort()];
		for (int i = 0; i < selection.length; i++)
			selection[i] = in.readUnsignedShort();
		return selection;
	}

	/** Sends BLOBS as a server named "kiosk": the headers, then the data if there is any. */
	private static void blobs(Socket s, String[] names, byte[] data) throws Exception
	{
		final ByteArrayOutputStream msg = new ByteArrayOutputStream();
		final DataOutputStream m = new DataOutputStream(msg);
		m.writeUTF("kiosk");
		for (int i = 0; i < 4; i++)
			m.writeUTF("");
		m.writeShort(names.length);
		for (String name : names)
		{
			m.writeUTF(name);
			m.writeUTF("text/plain");
			// Every header carries data.length, so the data only matches when it is empty or there
			// is one blob.
			m.writeLong(data.length);
		}
		final DataOutputStream out = new DataOutputStream(s.getOutputStream());
		// The header frame has an int length prefix; the blob data follows it unframed.
		out.writeInt(msg.size());
		msg.writeTo(out);
		out.write(data);
		// Blocks until the client acknowledges with 'K', so closing the socket after this cannot
		// cut the data.
		assertEquals('K', s.getInputStream().read());
	}

	@Test
	public void aSelectableShoutTakesTheHeadersThenOnlyTheChosenBlobs() throws Exception
	{
		final String ssid = new SelectableFileTransferShoutID("kiosk", 0, 1L, 0, 0, 3, 0, 0, 0, 0).toString();
		final File dir = tmp.newFolder("received");
		// Stands in for the kiosk on the engine's port on loopback; the recorder's getSSID points
		// the client task at 127.0.0.1.
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1")))
		{
			disp.dispatchClientTask(41L, null, dir.getPath(), CommDispatcher.CMD_RECV_BLOBHEADERS, ssid,
					"02:00:00:00:00:01", "HomeNet", "CoFoRulez", "bob", "", "", "", "");
			try (Socket s = server.accept())
			{
				// The first connection asks only for the headers and selects nothing.
				assertEquals(0, hello(s, CommDispatcher.CMD_RECV_BLOBHEADERS).length);
				blobs(s, new String[] { "a.txt", "b.txt", "c.txt" }, new byte[0]);
			}
			final CommShout asked = (CommShout) rec.next(10, CommDispatcher.MSG_RECV_WANTRESUMEPAYLOAD).obj;
			assertEquals("c.txt", asked.getBlobs().get(2).getFileName());
			// Index 2 is the third header, c.txt.
			assertTrue(disp.notifyCurrentTask(CommDispatcher.TASK_MSG_RESUMEPAYLOAD, " 2"));
			// The chosen blob comes over a second connection.
			try (Socket s = server.accept())
			{
				assertArrayEquals(new int[] { 2 }, hello(s, CommDispatcher.CMD_RECV_BLOBSELECTION));
				blobs(s, new String[] { "c.txt" }, "hello".getBytes());
			}
		}
		// Waits on all six receive outcomes so a wrong one fails the assert below at once.
		final Message done = rec.next(10, 2, 3, 4, 5, 6, 7);
		assertEquals(CommDispatcher.MSG_RECV_COMPLETED, done.what);
		// Only the chosen blob is in the result, not all three headers.
		assertEquals(1, ((CommShout) done.obj).getBlobs().size());
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "c.txt").toPath())));
		idle();
	}
}

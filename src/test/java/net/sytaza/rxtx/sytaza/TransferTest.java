package net.sytaza.rxtx.sytaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.SelectBlobsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A shout of two files from one instance of the app to another, each in its own process, over this machine's Wi-Fi stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File photo, note, air;
    private Process bea;
    private Instance anna;
    private boolean selectable;

    @Before
    public void setUp() throws Exception
    {
        air = tmp.newFolder("air");
        System.setProperty("sytaza.air.dir", air.getPath());
        // A free port is found by binding to 0, then released. Both processes get it, so they meet
        // on the same port.
        try (ServerSocket s = new ServerSocket(0))
        {
            System.setProperty("net.sytaza.shoutrcomms.port", "" + s.getLocalPort());
        }
        photo = file("beach.jpg", 200000);
        note = file("hello.msg", 100);
        anna = new Instance("Anna");
    }

    @After
    public void tearDown()
    {
        if (bea != null)
            bea.destroyForcibly();
    }

    private File file(String name, int size) throws Exception
    {
        byte[] data = new byte[size];
        // Seeded with the size, so each file's bytes are the same on every run.
        new Random(size).nextBytes(data);
        return Files.write(tmp.newFile(name).toPath(), data).toFile();
    }

    /** Bea shouts the two files from another process; returns the shout once Anna's scan lists it on air. */
    private String shout(int lock, String key) throws Exception
    {
        // A fresh JVM with this classpath, given the same air folder and port. Its output goes to
        // bea.log, which becomes the failure message if Bea's run fails.
        bea = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"), "-Drobolectric.usePreinstrumentedJars=false",
                "-Dsytaza.air.dir=" + air, "-Dnet.sytaza.shoutrcomms.port=" + System.getProperty("net.sytaza.shoutrcomms.port"),
                "-Dpeer.files=" + photo + "," + note, "-Dpeer.types=image/jpeg,sytaza/msg", "-Dpeer.lock=" + lock, "-Dpeer.key=" + key,
                "-Dpeer.selectable=" + selectable,
                "org.junit.runner.JUnitCore", SendingInstance.class.getName())
                .redirectErrorStream(true).redirectOutput(tmp.newFile("bea.log")).start();
        anna.start();
        // Waits until the air folder holds a name not starting with a dot. It fails after 120 s,
        // or at once if Bea's process has died.
        for (long end = System.currentTimeMillis() + 120000; air.list((d, n) -> !n.startsWith(".")).length == 0; Thread.sleep(100))
            assertTrue("Bea opened no access point", System.currentTimeMillis() < end && bea.isAlive());
        // One scan interval later, the shout must be on Anna's list.
        anna.run(4100);
        assertEquals(1, anna.device.getScanResults().size());
        String ssid = anna.device.getScanResults().get(0).SSID;
        assertTrue(anna.service.shoutDatabase.containsShout(ssid));
        return ssid;
    }

    /** The receive as MainActivity starts it after a tap, with the typed password. */
    private void receive(String ssid, String bssid, String password)
    {
        anna.send(new Intent().putExtra("doRX", new RxRequest(AppUtils.getStorageDirectory(anna.app), null, ssid, bssid, "Anna", password)));
    }

    private String tapped(String ssid)
    {
        return shadowOf(anna.notification(ssid).contentIntent).getSavedIntent().getStringExtra("BSSID");
    }

    /** Both histories show the shout completed, and Anna has the files. */
    private void assertReceived(String ssid) throws Exception
    {
        // Anna's history entry must reach state 3 within 120 s.
        assertEquals(3, anna.await(ssid, 120, 0).shout.getState());
        assertTrue(bea.waitFor(60, TimeUnit.SECONDS));
        // The message is Bea's log, so a non-zero exit shows why.
        assertEquals(new String(Files.readAllBytes(new File(tmp.getRoot(), "bea.log").toPath())), 0, bea.exitValue());
        File dir = new File(AppUtils.getStorageDirectory(anna.app));
        // Both files must arrive byte for byte under their own names in Anna's storage.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(dir, photo.getName()).toPath()));
        assertArrayEquals(Files.readAllBytes(note.toPath()), Files.readAllBytes(new File(dir, note.getName()).toPath()));
    }

    @Test
    public void aPublicShoutListedOnAirIsReceivedWhole() throws Exception
    {
        String ssid = shout(0, "CoFoRulez");
        Notification n = anna.notification(ssid);
        assertEquals("Bea wants to share a photo, a message with you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        receive(ssid, tapped(ssid), "CoFoRulez");
        assertReceived(ssid);
    }

    @Test
    public void aPrivateShoutIsRefusedWithAWrongPinAndReceivedWithTheRightOne() throws Exception
    {
        String ssid = shout(1, "4711");
        // A wrong PIN is refused, and nothing is written.
        receive(ssid, tapped(ssid), "1234");
        ShoutEntry refused = anna.await(ssid, 60, 6);
        assertEquals(2, refused.shout.getState());
        assertFalse(new File(AppUtils.getStorageDirectory(anna.app), photo.getName()).exists());
        // again from the history's entry, with the right PIN
        receive(ssid, refused.destBssid, "4711");
        assertReceived(ssid);
    }

    @Test
    public void theChoiceScreenShowsTheSenderGoingAwayAndClosesOnOk() throws Exception
    {
        selectable = true;
        String ssid = shout(0, "CoFoRulez");
        receive(ssid, tapped(ssid), "CoFoRulez");
        Intent choose;
        // Across real processes the screen starts asynchronously. This polls with deliver for up
        // to 60 s.
        for (long end = System.currentTimeMillis() + 60000; (choose = shadowOf(anna.app).getNextStartedActivity()) == null; Thread.sleep(50))
        {
            assertTrue("no choice screen", System.currentTimeMillis() < end);
            anna.deliver();
        }
        SelectBlobsActivity screen = Robolectric.buildActivity(SelectBlobsActivity.class, choose).setup().get();
        // Killing Bea while the choice screen is open must end the receive with the peer-gone
        // dialog.
        bea.destroyForcibly().waitFor();
        AlertDialog dialog;
        for (long end = System.currentTimeMillis() + 10000; (dialog = ShadowAlertDialog.getLatestAlertDialog()) == null; Thread.sleep(50))
        {
            assertTrue("no dialog", System.currentTimeMillis() < end);
            anna.deliver();
        }
        assertEquals(anna.app.getString(R.string.nofy_recv_peergone), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        anna.deliver();
        assertTrue(screen.isFinishing());
    }
}

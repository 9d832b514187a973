package net.sytaza.rxtx.sytaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Arrays;

import net.sytaza.stubs.WifiDevice;
import net.sytaza.quiz.QuizActivity;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.QuizShoutID;
import net.sytaza.shoutrcomms.shoutids.SelectableFileTransferShoutID;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.LockActivity;
import net.sytaza.sytaza.LockscreenAlertActivity;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.sytaza.SelectBlobsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of RXTXService in one instance of the app, with other devices' access points on air. */
@RunWith(RobolectricTestRunner.class)
public class RXTXServiceTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Seconds since the epoch. The notification's when is in milliseconds, so checks compare it
     * with now * 1000.
     */
    private final long now = System.currentTimeMillis() / 1000;
    /**
     * A public shout from Bea used by most tests. Its numeric fields are used as they stand.
     */
    private final String shout = new FileTransferShoutID("Bea", 0, now, 0, 0, 0, 1, 0, 2, 0).toString();
    private Instance anna;
    private Object robolectricWifi;

    @Before
    public void setUp() throws Exception
    {
        // Each test gets its own empty air folder, so access points opened in one test are not
        // seen in the next. It is set before the first Instance is built.
        System.setProperty("sytaza.air.dir", tmp.newFolder("air").getPath());
        // Captured before any Instance exists, so a test can put Robolectric's own Wi-Fi manager
        // back in place.
        robolectricWifi = RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        anna = new Instance("Anna");
    }

    /**
     * Counts every scan-results broadcast Anna's app has sent since the test began. Each one marks
     * a finished scan.
     */
    private int scans()
    {
        int n = 0;
        for (Intent i : shadowOf(anna.app).getBroadcastIntents())
            n += WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(i.getAction()) ? 1 : 0;
        return n;
    }

    @Test
    public void shoutsOnAirAreListedNotifiedAndOpenedFromTheNotification()
    {
        String locked = new FileTransferShoutID("Cid", 1, now, 0, 0, 1, 0, 0, 0, 0).toString();
        String quiz = new QuizShoutID("Capitals", 0).toString();
        WifiDevice bea = anna.onAir(shout, "CoFoRulez");
        anna.onAir(locked, "12341234");
        anna.onAir(quiz, "");
        anna.onAir("HomeNet", "CoFoRulez");
        // Restricted input mode makes the device read as locked. This is why a
        // LockscreenAlertActivity is expected to start.
        shadowOf(anna.app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
        // 4100 ms is one 4 s scan interval plus a margin.
        anna.start().run(4100);

        assertTrue(anna.service.shoutDatabase.containsShout(shout));
        // An SSID that is not a shout ID is neither stored nor notified.
        assertFalse(anna.service.shoutDatabase.containsShout("HomeNet"));
        assertNull(anna.notification("HomeNet"));
        Notification n = anna.notification(shout);
        assertEquals("Public shout from Bea", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bea wants to share a photo, songs with you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(now * 1000, n.when);
        assertEquals(LockscreenAlertActivity.class.getName(), shadowOf(anna.app).getNextStartedActivity().getComponent().getClassName());
        // a tap receives the open shout, and asks for the PIN of the locked one first
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.RECEIVE_SHOUT_ACTION, tap.getAction());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(shout, tap.getStringExtra("SSID"));
        // The tap must carry the BSSID that the scan found for this SSID.
        String bssid = null;
        for (ScanResult r : anna.device.getScanResults())
            bssid = r.SSID.equals(shout) ? r.BSSID : bssid;
        assertEquals(bssid, tap.getStringExtra("BSSID"));
        Intent unlock = shadowOf(anna.notification(locked).contentIntent).getSavedIntent();
        assertEquals("net.sytaza.ACTION_UNLOCK_PIN", unlock.getAction());
        assertEquals(LockActivity.class.getName(), unlock.getComponent().getClassName());
        Notification q = anna.notification(quiz);
        assertEquals("Capitals", q.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The quiz ID is built without a time, so its notification time is only checked to be no
        // earlier than the test start.
        assertTrue(q.when >= now * 1000);

        // off air: the notification goes
        bea.setWifiApEnabled(null, false);
        anna.run(4000);
        assertNull(anna.notification(shout));
        assertFalse(anna.service.shoutDatabase.containsShout(shout));
    }

    @Test
    public void swipingTheNotificationAwayMutesTheShout() throws Exception
    {
        anna.onAir(shout, "CoFoRulez");
        anna.start().run(4100);
        Notification n = anna.notification(shout);
        // cancelAll only clears the shade. The delete intent is sent by hand, as a swipe would
        // send it.
        anna.app.getSystemService(NotificationManager.class).cancelAll();
        n.deleteIntent.send();
        anna.deliver();
        assertEquals(anna.app.getString(R.string.toast_mutedshout), ShadowToast.getTextOfLatestToast());
        anna.run(4000);
        // A muted shout stays in the database but is not notified again on later scans.
        assertTrue(anna.service.shoutDatabase.containsShout(shout));
        assertNull(anna.notification(shout));
    }

    @Test
    public void weakAndForeignNetworksAreIgnoredAndTheStrongerSenderIsPreferred()
    {
        // Robolectric's own Wi-Fi here, for scan results of chosen levels
        shadowOf(anna.app).setSystemService(Context.WIFI_SERVICE, robolectricWifi);
        anna.start();
        String weak = new FileTransferShoutID("Dan", 0, now, 1, 0, 0, 0, 0, 0, 0).toString();
        int strong = 0;
        // Over 20 rounds at least 14 must pick the -30 dBm sender. The choice may vary, but it
        // must lean to the stronger one.
        for (int round = 0; round < 20; round++)
        {
            shadowOf(anna.service.wifiManager).setScanResults(Arrays.asList(
                    result(shout, "02:00:00:00:00:01", -30), result(shout, "02:00:00:00:00:02", -90),
                    result(weak, "02:00:00:00:00:03", -91), result("HomeNet", "02:00:00:00:00:04", -30)));
            anna.send(new Intent().putExtra("RXTXScanResultsAvailable", true));
            strong += "02:00:00:00:00:01".equals(anna.service.shoutDatabase.getEntries().get(0).destBssid) ? 1 : 0;
        }
        assertEquals(1, anna.service.shoutDatabase.getEntries().size());
        assertTrue("the -30 dBm sender chosen " + strong + " times of 20", strong >= 14);
        assertNull(anna.notification(weak));
    }

    private static ScanResult result(String ssid, String bssid, int level)
    {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = level;
        return r;
    }

    @Test
    public void scansEvery4sAwakeEvery30sAsleepAsTheSettingSaysAndNotWithWifiOff()
    {
        // With background scanning off, nothing scans until the app's screen asks for it.
        AppSettings.setDoBackgroundScan(anna.app, false);
        anna.start().run(9000);
        assertEquals(0, scans());
        // the app's screen asks for scans while it is open
        anna.send(new Intent().putExtra("doScans", 1));
        // Two 4 s intervals give two scans.
        anna.run(8100);
        assertEquals(2, scans());
        // With the screen off the interval is 30 s: no scan within 29 s, then one just after 30 s.
        anna.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        anna.run(29000);
        assertEquals(2, scans());
        anna.run(1100);
        assertEquals(3, scans());
        anna.app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // User present brings back the 4 s interval.
        anna.run(4100);
        assertEquals(4, scans());
        // Wi-Fi off: no scan is scheduled, even once the radio is back before its broadcast
        anna.device.setWifiEnabled(false);
        // The disabled broadcast stops the scans. The radio coming back alone does not restart
        // them; only the enabled broadcast does.
        anna.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        anna.run(100);
        anna.device.setWifiEnabled(true);
        anna.run(8000);
        assertEquals(4, scans());
        anna.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        anna.run(4100);
        assertEquals(5, scans());
        // doScans 0 stops the scans again, so 8 s pass with none.
        anna.send(new Intent().putExtra("doScans", 0));
        anna.run(8000);
        assertEquals(5, scans());
    }

    @Test
    public void startsAtBootClosesALeftoverShoutAccessPointAndBinds()
    {
        WifiConfiguration leftover = new WifiConfiguration();
        leftover.SSID = shout;
        // A shout access point left open and Wi-Fi off, as after a reboot. The boot broadcast must
        // close the access point and turn Wi-Fi back on.
        anna.device.setWifiApEnabled(leftover, true);
        anna.device.setWifiEnabled(false);
        anna.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        anna.start();
        assertEquals(11, anna.device.getWifiApState());
        assertTrue(anna.device.isWifiEnabled());
        // A second device scanning the same air must find nothing left on it.
        WifiDevice other = new WifiDevice(anna.app);
        other.startScan();
        assertTrue(other.getScanResults().isEmpty());
        // onBind returns a ServiceBinder that hands back this same service.
        assertSame(anna.service, ((ServiceBinder) anna.service.onBind(new Intent())).getService());
    }

    @Test
    public void aServiceDestroyedAfterTheUserNameWasClearedStopsScanningAndDropsLateStatuses()
    {
        anna.start().run(4100);
        int n = scans();
        // the user name is cleared while the service runs
        AppSettings.setUserName(anna.app, null);
        RxtxStatusHandler handler = anna.service.messageHandler;
        anna.controller.destroy();
        anna.run(8100);
        assertEquals(n, scans());
        // a status still queued once the service is gone
        handler.serviceRef.clear();
        Message.obtain(handler, 8, new CommShout(shout, null)).sendToTarget();
        anna.deliver();
    }

    @Test
    public void aServerWaitingForAChoiceAsksTheUser()
    {
        anna.start();
        ArrayList<CommShoutBlob> blobs = new ArrayList<>();
        blobs.add(new CommShoutBlob("", "/sdcard/menu.pdf", "application/pdf", 10, 0));
        blobs.add(new CommShoutBlob("", "/sdcard/map.pdf", "application/pdf", 10, 0));
        String kiosk = new SelectableFileTransferShoutID("Kiosk", 0, now, 0, 0, 2, 0, 0, 0, 0).toString();
        // A selectable shout with two files must open the choice screen, with the file paths in
        // their order.
        Message.obtain(anna.service.messageHandler, 9, new CommShout(kiosk, blobs)).sendToTarget();
        anna.deliver();
        Intent choose = shadowOf(anna.app).getNextStartedActivity();
        assertEquals(Arrays.asList("/sdcard/menu.pdf", "/sdcard/map.pdf"), choose.getStringArrayListExtra("blobNames"));
        SelectBlobsActivity screen = Robolectric.buildActivity(SelectBlobsActivity.class, choose).setup().get();
        // The selection string reaches the service unchanged in blobSelection, and the screen
        // closes.
        screen.onComplete(" 1");
        assertEquals(" 1", shadowOf(anna.app).getNextStartedService().getStringExtra("blobSelection"));
        assertTrue(screen.isFinishing());

        // A quiz file instead opens QuizActivity, with the file's path as its data.
        String quiz = new QuizShoutID("Capitals", 0).toString();
        ArrayList<CommShoutBlob> quizFile = new ArrayList<>();
        quizFile.add(new CommShoutBlob("", "/sdcard/capitals.quiz", "sytaza/quiz", 10, 10));
        Message.obtain(anna.service.messageHandler, 9, new CommShout(quiz, quizFile)).sendToTarget();
        anna.deliver();
        Intent answer = shadowOf(anna.app).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("/sdcard/capitals.quiz", answer.getData().toString());
    }

    @Test
    public void aShoutThatIsNoLongerOnAirEndsWithTheErrorOnTheOpenScreen() throws Exception
    {
        anna.start();
        // A choice screen with no files is open, so the test can see it closed when the receive
        // ends in error.
        SelectBlobsActivity screen = Robolectric.buildActivity(SelectBlobsActivity.class,
                new Intent().putStringArrayListExtra("blobNames", new ArrayList<String>())).setup().get();
        // Nothing for this shout is on air here, so the receive must end with the peer-gone error.
        anna.send(new Intent().putExtra("doRX", new RxRequest(tmp.getRoot().getPath(), null, shout, "02:00:00:00:00:01", "Anna", "CoFoRulez")));
        // Any notification posted for the receive is tagged with a name starting with the shout
        // ID, and dated no earlier than the test start.
        for (StatusBarNotification n : anna.app.getSystemService(NotificationManager.class).getActiveNotifications())
            assertTrue(n.getTag().startsWith(shout) && n.getNotification().when >= now * 1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(anna.app.getString(R.string.nofy_recv_peergone), shadowOf(dialog).getMessage().toString());
        // OK on the error dialog must close the open choice screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        anna.deliver();
        assertTrue(screen.isFinishing());
    }
}

package net.sytaza.rxtx.sytaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import net.sytaza.database.ShoutEntry;
import net.sytaza.database.ShoutEntryProvider;
import net.sytaza.stubs.WifiDevice;
import net.sytaza.sytaza.AppSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * One instance of the app in a test: its Wi-Fi device, its user, and RXTXService started as the
 * app starts it, with the system's part played (started services reach the service).
 */
class Instance
{
    final Application app = RuntimeEnvironment.getApplication();
    final WifiDevice device = new WifiDevice(app);
    ServiceController<RXTXService> controller;
    RXTXService service;

    Instance(String user) throws ReflectiveOperationException
    {
        // a new process: the history's singletons start afresh, as at a start of the app
        Class<?> store = Class.forName("net.sytaza.database.DbAdapter");
        Field adapter = store.getDeclaredField("instance"), initialized = store.getDeclaredField("initialized");
        adapter.setAccessible(true);
        initialized.setAccessible(true);
        initialized.setBoolean(adapter.get(null), false);
        Field provider = ShoutEntryProvider.class.getDeclaredField("instance");
        Constructor<ShoutEntryProvider> fresh = ShoutEntryProvider.class.getDeclaredConstructor();
        provider.setAccessible(true);
        fresh.setAccessible(true);
        // The static provider is replaced with a new object made through its private constructor.
        provider.set(null, fresh.newInstance());
        // Must come before start so the service gets this instance's WifiDevice.
        shadowOf(app).setSystemService(Context.WIFI_SERVICE, device);
        AppSettings.setUserName(app, user);
    }

    Instance start()
    {
        // The start intent is only recorded here. deliver hands it to the service once the
        // controller has created it.
        app.startService(new Intent(app, RXTXService.class).setAction(RXTXService.class.getName()));
        controller = Robolectric.buildService(RXTXService.class).create();
        service = controller.get();
        deliver();
        return this;
    }

    /** Starts the service with the request extras, as the app's screens do. */
    void send(Intent extras)
    {
        // setClass retargets the intent and keeps its action and extras.
        app.startService(extras.setClass(app, RXTXService.class));
        deliver();
    }

    /** Runs the main looper and the started services. */
    void deliver()
    {
        Intent next;
        shadowOf(Looper.getMainLooper()).idle();
        // A started command can post work or start further services, so the loop idles after each
        // one and drains the queue.
        while ((next = shadowOf(app).getNextStartedService()) != null)
        {
            controller.withIntent(next).startCommand(0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the given time pass on the main looper's clock. */
    void run(long millis)
    {
        // Time passes in 100 ms steps, delivering between steps. Time rounds up to the next step:
        // 250 runs 3 steps, which is 300 ms.
        for (long t = 0; t < millis; t += 100)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            deliver();
        }
    }

    /** Waits in real time (the transfer runs on the engine's threads) for the shout's history entry to reach a state. */
    ShoutEntry await(String shoutId, int seconds, int... entryTypes) throws InterruptedException
    {
        // Polls every 50 ms. seconds * 1000L is computed as a long. Returns the first entry with
        // the shout id and any of the given types.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50))
        {
            deliver();
            for (ShoutEntry e : service.shoutDatabase.getEntries())
                for (int type : entryTypes)
                    if (e.shout.getShoutId().equals(shoutId) && e.entryType == type)
                        return e;
        }
        // The failure message lists every entry, to show what state was reached instead.
        throw new AssertionError("no entry of type " + java.util.Arrays.toString(entryTypes) + " for " + shoutId + " in " + service.shoutDatabase.getEntries());
    }

    /** The notification posted under the tag, or null. */
    Notification notification(String tag)
    {
        // Returns the first active notification with the tag.
        for (StatusBarNotification n : app.getSystemService(NotificationManager.class).getActiveNotifications())
            if (tag.equals(n.getTag()))
                return n.getNotification();
        return null;
    }

    /** Another device on this machine that opens an access point. */
    WifiDevice onAir(String ssid, String key)
    {
        // A second WifiDevice on the same app. Its access point is enabled with the given SSID and
        // key.
        WifiDevice peer = new WifiDevice(app);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = ssid;
        config.preSharedKey = key;
        peer.setWifiApEnabled(config, true);
        return peer;
    }
}

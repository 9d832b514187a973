/*
 * Runs as a sticky background service that finds shout access points through periodic Wi-Fi scans
 * and drives CommDispatcher to send or receive them. onCreate builds the AP and station helpers,
 * the database, the dispatcher, the Wi-Fi lock and the scan loop. Every later request arrives as
 * an Intent to onStartCommand, which handles its extras one after another in a fixed order. Scan
 * results are filtered and cut down to one endpoint per SSID by a signal-weighted draw, then
 * written to the database and turned into per-SSID notifications. rescheduleScan and ScanRunnable
 * share handler, wifiLock and deviceSleeping to pace the scanning.
 */
package net.sytaza.rxtx.sytaza;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.sytaza.wifi.WifiApHelper;
import net.sytaza.wifi.WifiStationHelper;
import net.sytaza.wifi.RssiScoring;
import net.sytaza.broadcastreceivers.sytaza.SleepStatusReceiver;
import net.sytaza.database.ShoutEntry;
import net.sytaza.database.ShoutEntryProvider;
import net.sytaza.identity.AccountUtils;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.LockActivity;
import net.sytaza.sytaza.AppSettings;
import net.sytaza.sytaza.LockscreenAlertActivity;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.CommShoutBlob;
import net.sytaza.shoutrcomms.shoutids.FileTransferShoutID;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;
import net.sytaza.shoutrcomms.shoutids.QuizShoutID;

public class RXTXService extends Service
{
    /**
     * Fully qualified class name. Its hashCode seeds both request codes and the notification ID,
     * so renaming or moving the class changes all three values.
     */
    private static final String thisPackageName = RXTXService.class.getName();
    /**
     * A different constant is subtracted here than for pendingRequestCode, so the two codes
     * differ. The int subtraction wraps silently if the hash is near Integer.MIN_VALUE.
     */
    static final int lockRequestCode = thisPackageName.hashCode() - 42;
    static final int pendingRequestCode = thisPackageName.hashCode() - 23;
    /**
     * Id of all RXTXService notifications
     */
    private static final int NOTIFICATION_ID = thisPackageName.hashCode() - 666;

    /**
     * onBind hands this same binder to every client, and the binder is built around this service
     * instance.
     */
    final private IBinder binder = new ServiceBinder(this);
    /**
     * Stays null until the first scan-results Intent sets it, and is then passed unchanged to
     * dispatchClientTask.
     */
    private String localSsid;
    /**
     * Non-null only once onCreate has got past every subsystem setup, and onDestroy tests it
     * instead of the username.
     */
    private SleepStatusReceiver screenOffReceiver;

    /**
     * SSIDs that we have shown notifications for
     */
    private ArrayList<String> notifiedSsids = new ArrayList<String>();
    /**
     * This is a scan-only lock that is not reference counted, so one release in rescheduleScan
     * drops it however many times acquire ran.
     */
    private WifiManager.WifiLock wifiLock;
    /**
     * Starts from the background-scan setting and is then changed only by the "doScans" extra.
     * rescheduleScan reads it each time.
     */
    private boolean scanEnabled;
    /**
     * Subsystems that we need while running
     */
    WifiManager wifiManager;
    ShoutEntryProvider shoutDatabase;
    WifiStationHelper connectionMonitor;
    WifiApHelper wifiApController;
    CommDispatcher commDispatcher;
    /**
     * Only read here, to log how many milliseconds after it a connected-network Intent arrived.
     */
    long shortcutTime;
    NotificationManager notificationManager;
    /**
     * Bound to the looper of the thread that constructs the service, which for a Service is the
     * main thread. Both rescheduleScan and ScanRunnable post to it.
     */
    Handler handler = new Handler();
    /**
     * A single shared instance, so that removeCallbacks can cancel the loop that ScanRunnable
     * keeps re-posting.
     */
    private Runnable scanRunnable = new ScanRunnable(this);
    /**
     * Set from the "RXTXDeviceSleeping" extra. ScanRunnable reads it on every run to choose a 4 s
     * or 30 s delay.
     */
    boolean deviceSleeping = false;

    /**
     * Gateway IP address of the Wi-Fi network
     */
    InetAddress gatewayAddress = null;

    /**
     * Handler given to the CommDispatcher for its status messages
     */
    RxtxStatusHandler messageHandler = new RxtxStatusHandler(this);

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * When created, bail out if no username is set
     */
    @Override
    public void onCreate()
    {
        Log.d("RXTXService", "RXTX service onCreate()!");

        // Without a username no subsystem is built, so onStartCommand must check the username
        // again, and onDestroy what was built, before touching any field.
        if( username() == null )
        {
            Log.d("RXTXService", "No username set, bailing out!");
            stopSelf();
        } else
        {
            // Both helpers get a predicate built on GenericShoutID.isShoutID, so only shout SSIDs
            // count for scans and for connections.
            wifiApController = new WifiApHelper(this, new ScanShoutIdFilter(this));
            connectionMonitor = new WifiStationHelper(this, new ConnectShoutIdFilter(this));

            shoutDatabase = ShoutEntryProvider.getInstance(this);

            // A leftover AP is closed before the dispatcher is obtained, but only if the AP state
            // is 2 or 3 and its SSID is a shout ID. A NullPointerException, such as from a null AP
            // config, just skips this check.
            try
            {
                //Check if sytaza shout AP already open, close if yes
                if ((wifiApController.getApState() == 3 || wifiApController.getApState() == 2) && (GenericShoutID.isShoutID(wifiApController.getApConfig().SSID)))
                {
                    Log.d("RXTXService", "Oops, sytaza AP still open, closing");
                    wifiApController.disableAp(true);
                }
            } catch (NullPointerException nullPointerException)
            {
                //Ignore
            }

            // The dispatcher receives the status handler, the AP callback and the station
            // callback, and uses them to drive the soft AP and station connections.
            commDispatcher = CommDispatcher.getInstance(this, messageHandler, new ApCallback(this), new StationCallback(this));

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Clears notifications left over from an earlier run. notifiedSsids starts empty, so
            // the cancel pass after a scan could never remove them.
            notificationManager.cancelAll();

            // Drops any foreground state together with its notification.
            stopForeground(true);

            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The lock must exist before rescheduleScan below runs, because that method releases
            // it and may acquire it.
            wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, RXTXService.class.getSimpleName());
            wifiLock.setReferenceCounted(false);

            scanEnabled = AppSettings.getDoBackgroundScan(this);
            // Starts the scan loop only when Wi-Fi is on and background scanning is enabled. It
            // depends on wifiManager, wifiLock and scanEnabled being set above.
            rescheduleScan();

            screenOffReceiver = new SleepStatusReceiver();
            registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }

    /**
     * Utility function to get username
     *
     * @return username
     */
    private String username()
    {
        // Returns null when no name is set, and both onCreate and onStartCommand stop the service
        // in that case.
        return AppSettings.getUserName(this);
    }

    /**
     * When destroyed, clean up
     */
    @Override
    public void onDestroy()
    {
        Log.d("RXTXService", "RXTX service onDestroy()!");
        // Cleans up what onCreate built, whether or not the username was set or cleared since;
        // the receiver is the last thing it registers.
        if (screenOffReceiver != null)
        {
            // Only the reference is dropped; no shutdown call is made on the dispatcher.
            commDispatcher = null;
            wifiLock.release();
            // Without this, ScanRunnable would keep re-posting itself on the handler after the
            // service is gone.
            handler.removeCallbacks(scanRunnable);
            unregisterReceiver(screenOffReceiver);
            notificationManager.cancelAll();
        }
    }

    /**
     * Process incoming requests, first checking that a username is set
     *
     * @param intent Intent carrying the request extras
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The system passes a null Intent when it restarts this START_STICKY service. Nothing is
        // rebuilt or rescheduled in that case.
        if (intent == null)
        {
            Log.d("RXTXService", "Restart, doing nothing else!");
        } else if (username() == null)
        {
            Log.d("RXTXService", "No username set, bailing out!");
            stopSelf();
        } else
        {
            // Extras are checked in a fixed order: network info, Wi-Fi state, sleep state, scan
            // setting, scan results, mute, blob selection, quiz answer, TX, then RX. One Intent
            // can therefore carry several requests.
            NetworkInfo netInfo = intent.getParcelableExtra("RXTXNetworkInfo");
            if (netInfo != null)
            {
                if (netInfo.isConnected())
                {
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    InetAddress gateway = AppUtils.intToInetAddress(wifiManager.getDhcpInfo().gateway);
                    if (!gateway.isAnyLocalAddress())
                    {
                        // Hands the gateway to whichever task is current as TASK_MSG_IPADDR. The
                        // boolean result is only logged.
                        boolean notified = commDispatcher.notifyCurrentTask(CommDispatcher.TASK_MSG_IPADDR, gateway.getHostAddress());

                        Log.d("RXTXService", "BroadcastReceiver says Wi-Fi Gateway IP is " + gateway.getHostAddress() + ", notified currentTask: " + notified);
                    } else
                    {
                        Log.d("RXTXService", "BroadcastReceiver says Wi-Fi Gateway IP is " + gateway.getHostAddress() + ", doing nothing...");
                    }
                    Log.d("RXTXService", "BroadcastReceiver came " + (System.currentTimeMillis() - shortcutTime) + " after shortcut");
                }
            }

            // If we have an incoming wifiManager state change, check to see if we need to reschedule scans
            final int wifiState = intent.getIntExtra("RXTXWifiState", WifiManager.WIFI_STATE_UNKNOWN);
            // Only the settled enabled and disabled states cause a reschedule. Enabling, disabling
            // and unknown, including a missing extra, are ignored.
            if (wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED)
            {
                rescheduleScan();
            }

            // if we have an incoming device sleeping state change, check to see if we need to reschedule scans
            final int sleeping = intent.getIntExtra("RXTXDeviceSleeping", -1);
            if (sleeping == 1)
            {
                deviceSleeping = true;
                rescheduleScan();
            }
            if (sleeping == 0)
            {
                deviceSleeping = false;
                rescheduleScan();
            }

            // if we have an incoming settings change, check to see if we need to reschedule scans
            final int doScans = intent.getIntExtra("doScans", -1);
            if (doScans == 1)
            {
                scanEnabled = true;
                rescheduleScan();
            }
            if (doScans == 0)
            {
                scanEnabled = false;
                rescheduleScan();
            }
            if (intent.getBooleanExtra("RXTXScanResultsAvailable", false))
            {
                // The results come from the last completed scan, and a null list skips the whole
                // block.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                if (null != scanResults)
                {
                    try
                    {
                        localSsid = connectionMonitor.getConnectedSsid();

                        ArrayList<ScanResult> sytazaNets = new ArrayList<ScanResult>();
                        // Pull out all sytaza nets
                        for (ScanResult net : scanResults)
                        {
                            if (GenericShoutID.isShoutID(net.SSID))
                            {
                                // Shout networks weaker than -90 dBm are dropped before the draw,
                                // so they never reach the database or a notification.
                                if ((net.level < -90))
                                {
                                    Log.d("RXTXService", "Ignoring weako sytaza net " + net.toString());
                                } else
                                {
                                    sytazaNets.add(net);
                                }
                            }
                        }

                        //Select a (virtual) rssi-weighted random sytaza endpoint per shout
                        ArrayList<ScanResult> selectedNets = new ArrayList<ScanResult>();
                        // Each pass takes the SSID of the last remaining entry, moves every entry
                        // with that SSID out of the pool and keeps one of them. The loop ends when
                        // the pool is empty, giving at most one result per distinct SSID.
                        while (sytazaNets.size() > 0)
                        {
                            ArrayList<ScanResult> netsInCurrentSsid = new ArrayList<ScanResult>();
                            int total = 0;
                            // Select an SSID, then grab that node and every other node with the same SSID
                            ScanResult selectedNet = sytazaNets.get(sytazaNets.size() - 1);
                            // Walking backwards keeps the indices of unvisited entries valid while
                            // remove shifts later entries down.
                            for (int i = sytazaNets.size() - 1; i >= 0; i--)
                            {
                                ScanResult currentNet = sytazaNets.get(i);
                                // Matching uses only the SSID string, so several access points
                                // sharing one SSID compete in the same draw.
                                if (selectedNet.SSID.equals(currentNet.SSID))
                                {
                                    //Take the net out of the pool
                                    currentNet = sytazaNets.remove(i);

                                    // Overwrites level in place with the quality score times 1000,
                                    // truncated to int. From here on, level is a weight rather
                                    // than dBm.
                                    currentNet.level = (int) (RssiScoring.rssiToQuality(currentNet.level) * 1000);
                                    total += currentNet.level;
                                    netsInCurrentSsid.add(currentNet);
                                }
                            }
                            //Pick one at random, weighted by its signal score
                            int k = new Random().nextInt(total);
                            k++;
                            for (ScanResult netInSsid : netsInCurrentSsid)
                            {
                                k -= netInSsid.level;
                                if ((k) <= 0)
                                {
                                    selectedNets.add(netInSsid);
                                    break;
                                }
                            }
                        }

                        // Record the selected shouts in the database
                        ArrayList<ShoutEntry> knownShoutEntries = new ArrayList<ShoutEntry>();
                        for (ScanResult net : selectedNets)
                        {
                            // Every selected net is written with status 6 and its BSSID, even one
                            // that gets no notification below. applyBulkUpdate gets the same 6 for
                            // the whole batch.
                            ShoutEntry currentEntry = new ShoutEntry(6, new CommShout(net.SSID, null));
                            currentEntry.destBssid = net.BSSID;
                            knownShoutEntries.add(currentEntry);
                        }
                        shoutDatabase.applyBulkUpdate(knownShoutEntries, 6);

                        // Only new or previously failed shouts get a notification
                        ArrayList<ScanResult> availableNets = new ArrayList<ScanResult>();
                        for (ScanResult net : selectedNets)
                        {
                            // canBeMuted decides which selected nets get a notification. Nets it
                            // rejects are only logged, and if they were notified before, their
                            // notifications are cancelled further down.
                            if (shoutDatabase.canBeMuted(net.SSID))
                            {
                                Log.d("RXTXService", "New/failed-before sytaza net found: " + net.toString());
                                availableNets.add(net);
                            } else
                            {
                                Log.d("RXTXService", "Known/muted sytaza net found: " + net.toString());
                            }
                        }

                        for (ScanResult net : availableNets)
                        {
                            // We need to pass the SSID so the activity knows what to connect to!
                            final Intent initIntent = new Intent();
                            // The BSSID extra tells the opened activity which access point was
                            // chosen in this scan's draw, along with the SSID.
                            initIntent.putExtra("SSID", net.SSID);
                            initIntent.putExtra("BSSID", net.BSSID);

                            initIntent.setType(net.SSID); // Keeps intents for different SSIDs apart
                            // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target
                            // activity instead of stacking a new one.
                            initIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Sent back to this service when the notification is dismissed.
                            // onStartCommand then marks the SSID muted and shows a toast.
                            final Intent muteIntent = new Intent(this, RXTXService.class);
                            muteIntent.putExtra("RXTXMuteShoutInDB", net.SSID);
                            muteIntent.setType(net.SSID); // Keeps intents for different SSIDs apart

                            // These settings are shared by every shout type, and title, text, time
                            // and target are added per TOS. setOnlyAlertOnce keeps a re-post for
                            // the same SSID silent on later scans.
                            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_notification_sytaza).setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS).setOnlyAlertOnce(true).setSound(Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.shoutrdroplet_mini));
                            // The type of service is read from the SSID itself, so all of the
                            // notification content comes from the network name without connecting.
                            switch (GenericShoutID.getTOS(net.SSID))
                            {
                                case GenericShoutID.TOS_FILETRANSFER:
                                case GenericShoutID.TOS_SELECTABLEFILETRANSFER:
                                    FileTransferShoutID fileShout = new FileTransferShoutID(net.SSID);

                                    // Builds a list of content kinds with ", " between them, using
                                    // each kind's plural string when its count is above 1. With 2
                                    // images and 1 message, the result is the image plural, then
                                    // ", ", then the message singular.
                                    String content = "";

                                    if (fileShout.getCountOfContacts() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfContacts() > 1)
                                        {
                                            content += getString(R.string.contenttype_contact_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_contact);
                                        }
                                    }
                                    if (fileShout.getCountOfDates() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfDates() > 1)
                                        {
                                            content += getString(R.string.contenttype_calendar_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_calendar);
                                        }
                                    }
                                    if (fileShout.getCountOfFiles() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfFiles() > 1)
                                        {
                                            content += getString(R.string.contenttype_file_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_file);
                                        }
                                    }
                                    if (fileShout.getCountOfImages() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfImages() > 1)
                                        {
                                            content += getString(R.string.contenttype_image_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_image);
                                        }
                                    }
                                    if (fileShout.getCountOfMessages() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfMessages() > 1)
                                        {
                                            content += getString(R.string.contenttype_text_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_text);
                                        }
                                    }
                                    if (fileShout.getCountOfSongs() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfSongs() > 1)
                                        {
                                            content += getString(R.string.contenttype_music_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_music);
                                        }
                                    }
                                    if (fileShout.getCountOfVideos() > 0)
                                    {
                                        content += (content.length() > 0 ? ", " : "");
                                        if (fileShout.getCountOfVideos() > 1)
                                        {
                                            content += getString(R.string.contenttype_video_many);
                                        } else
                                        {
                                            content += getString(R.string.contenttype_video);
                                        }
                                    }

                                    // An open lock gives the public title and any other lock type
                                    // the private one. The content sentence then wraps the list
                                    // built above with the sender's name.
                                    String title = (fileShout.getTypeOfLock() == FileTransferShoutID.TOL_OPEN ? getString(R.string.nofy_public_shout) : getString(R.string.nofy_private_shout)) + " " + getString(R.string.nofy_from) + " " + fileShout.getUserName();
                                    content = fileShout.getUserName() + " " + getString(R.string.nofy_wantstoshare) + " " + content + " " + getString(R.string.nofy_withyou);

                                    notifBuilder.setContentTitle(title);
                                    // The ID's time stamp is multiplied by 1000 as a long, so it
                                    // is treated as seconds and the product cannot overflow an
                                    // int.
                                    notifBuilder.setWhen(fileShout.getTimeStamp() * 1000L);
                                    notifBuilder.setContentText(content);
                                    //Send lockscreen alert
                                    LockscreenAlertActivity.showLockscreenAlert(this, net.SSID, title, content);

                                    // A PIN-locked shout opens LockActivity with the unlock
                                    // action. Every other lock type goes straight to MainActivity.
                                    switch (fileShout.getTypeOfLock())
                                    {
                                        case FileTransferShoutID.TOL_PIN:
                                            initIntent.setClass(this, LockActivity.class);
                                            initIntent.setAction("net.sytaza.ACTION_UNLOCK_PIN");
                                            break;
                                        default:
                                            initIntent.setClass(this, MainActivity.class);
                                            initIntent.setAction(MainActivity.RECEIVE_SHOUT_ACTION);
                                            break;
                                    }
                                    break;
                                case GenericShoutID.TOS_QUIZ:
                                    QuizShoutID quizShout = new QuizShoutID(net.SSID);

                                    title = getString(R.string.nofy_quiz_shout);
                                    notifBuilder.setContentTitle(title);
                                    // Quiz notifications use the current time rather than a time
                                    // taken from the ID.
                                    notifBuilder.setWhen(System.currentTimeMillis());
                                    content = quizShout.getDescription();
                                    notifBuilder.setContentText(content);
                                    //Send lockscreen alert
                                    LockscreenAlertActivity.showLockscreenAlert(this, net.SSID, getString(R.string.nofy_quiz_shout), content);

                                    initIntent.setClass(this, MainActivity.class);
                                    initIntent.setAction(MainActivity.RECEIVE_SHOUT_ACTION);

                                    break;
                                default:
                                    break;
                            }

                            // Tapping the notification opens the activity, dismissing it mutes the shout via this service
                            PendingIntent initPendingIntent = PendingIntent.getActivity(this, /** Different requests for different SSIDs */
                                    net.SSID.hashCode(), initIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The mute PendingIntent uses flags 0, so an existing one for the same
                            // SSID keeps its first extras. That extra is the same SSID in either
                            // case.
                            PendingIntent mutePendingIntent = PendingIntent.getService(this, /** Different requests for different SSIDs */
                                    net.SSID.hashCode(), muteIntent, 0);
                            // FLAG_UPDATE_CURRENT on the content intent replaces the stored
                            // extras, so a re-posted notification carries the BSSID chosen in this
                            // scan.
                            notifBuilder.setContentIntent(initPendingIntent);
                            notifBuilder.setDeleteIntent(mutePendingIntent);

                            // Currently using a single, solitary notification code, then using names to discriminate
                            notificationManager.notify(net.SSID, NOTIFICATION_ID, notifBuilder.build());
                        }


                        // If any of the known SSIDs are not in availableNets, we no longer have that ssid, cancel notifications from the ssid
                        for (String ssid : notifiedSsids)
                        {
                            // notifiedSsids still holds the SSIDs notified on the previous scan.
                            // Any SSID not notified this time, whether gone, too weak or rejected
                            // by canBeMuted, has its notification removed.
                            boolean found = false;
                            for (ScanResult net : availableNets)
                            {
                                if (net.SSID.equals(ssid))
                                {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                            {
                                notificationManager.cancel(ssid, NOTIFICATION_ID);
                                Log.d("RXTXService", "Canceled notification for " + ssid);
                            }
                        }

                        // Push availableNets to notifiedSsids by copying the SSIDs
                        notifiedSsids.clear();
                        // The list is rebuilt only after the cancel pass, because that pass needs
                        // the previous contents.
                        for (ScanResult availableNet : availableNets)
                        {
                            notifiedSsids.add(availableNet.SSID);
                        }

                        //Remove lockscreen alert if no shouts found
                        if (availableNets.isEmpty())
                        {
                            // dismissAlert runs only when nothing was notified in this round, so
                            // the lockscreen alert lasts while at least one shout is notifiable.
                            LockscreenAlertActivity.dismissAlert();
                        }

                    } catch (NullPointerException npe)
                    {
                        // Any NullPointerException during scan handling is printed, and the rest
                        // of onStartCommand still runs.
                        npe.printStackTrace();
                    }
                }
            }

            // If we have an incoming request to mute a shout in the DB, ask to mute it!
            final String muteSsid = intent.getStringExtra("RXTXMuteShoutInDB");
            if (muteSsid != null)
            {
                Log.d("RXTXService", "Muting '" + muteSsid + "'");
                // This is reached from the mute PendingIntent attached as each notification's
                // delete intent.
                shoutDatabase.markMuted(muteSsid);

                Toast.makeText(this, getText(R.string.toast_mutedshout), Toast.LENGTH_LONG).show();
            }

            // If we have an incoming blob selection for the blob list we're receiving, pass it along
            final String blobSelection = intent.getStringExtra("blobSelection");
            if (blobSelection != null)
            {
                Log.d("RXTXService", "Got blob selection '" + blobSelection + "'");
                // Blob selections and quiz answers both reach the running task as
                // TASK_MSG_RESUMEPAYLOAD. The dispatcher's return value is ignored for both.
                commDispatcher.notifyCurrentTask(CommDispatcher.TASK_MSG_RESUMEPAYLOAD, blobSelection);
            }

            // If we have an incoming quiz answer for the blob we're receiving, pass it along
            final String quizAnswer = intent.getStringExtra("quizAnswer");
            if (quizAnswer != null)
            {
                Log.d("RXTXService", "Got quiz answer '" + quizAnswer + "'");
                commDispatcher.notifyCurrentTask(CommDispatcher.TASK_MSG_RESUMEPAYLOAD, quizAnswer);
            }

            // If we have an incoming TX request, queue it!
            final TxRequest txRequest = (TxRequest) intent.getSerializableExtra("doTX");
            if (txRequest != null)
            {
                Log.d("RXTXService", "Got TX " + txRequest);
                Log.d("RXTXService", "addTX " + txRequest.shout.getShoutId() + " PL: " + txRequest.payload.length());

                // The request is recorded with status 3 and its payload before the server task is
                // dispatched.
                ShoutEntry currentEntry = new ShoutEntry(3, txRequest.shout);
                currentEntry.extraData = txRequest.payload;
                shoutDatabase.processSingleChange(currentEntry);

                // The start time, sender name, account email, device maker, model and Android
                // release all travel with the task.
                commDispatcher.dispatchServerTask(System.currentTimeMillis(), txRequest.shout, txRequest.storageDir, txRequest.payload, txRequest.linger, username(), AccountUtils.getAccountEmail(this), Build.MANUFACTURER, Build.MODEL, "Android " + Build.VERSION.RELEASE);

            }

            // If we have an incoming RX request, throw it on the queue.
            final RxRequest rxRequest = (RxRequest) intent.getSerializableExtra("doRX");
            if (rxRequest != null)
            {
                Log.d("RXTXService", "Got RX " + rxRequest);
                // The notification for this SSID is removed as soon as a receive is requested,
                // whether or not the shout is still on the air.
                notificationManager.cancel(rxRequest.ssid, NOTIFICATION_ID);

                int commandCode = CommDispatcher.CMD_RECV_ALLBLOBS;
                if (GenericShoutID.getTOS(rxRequest.ssid) == GenericShoutID.TOS_SELECTABLEFILETRANSFER)
                {
                    commandCode = CommDispatcher.CMD_RECV_BLOBHEADERS;
                }

                Log.d("RXTXService", "addRX " + rxRequest.ssid + " PL: " + rxRequest.payload.length() + " commandCode: " + commandCode);

                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // Stored in gatewayAddress before the on-air check, so it is updated even when the
                // request is not dispatched.
                gatewayAddress = AppUtils.intToInetAddress(wifiManager.getDhcpInfo().gateway);
                //Only start receiving if the shout is currently in the air
                if (shoutDatabase.containsShout(rxRequest.ssid))
                {
                    // Status 2 and the payload are written only when containsShout finds the SSID
                    // in the database.
                    ShoutEntry currentEntry = new ShoutEntry(2, new CommShout(rxRequest.ssid, null));
                    currentEntry.extraData = rxRequest.payload;
                    shoutDatabase.processSingleChange(currentEntry);

                    commDispatcher.dispatchClientTask(System.currentTimeMillis(), rxRequest.shout, rxRequest.storageDir, commandCode, rxRequest.ssid, rxRequest.bssid, localSsid, rxRequest.payload, username(), AccountUtils.getAccountEmail(this), Build.MANUFACTURER, Build.MODEL, "Android " + Build.VERSION.RELEASE);
                } else
                {
                    // The status handler is told through MSG_RECV_PEERDISCONNECTED, with an empty
                    // blob list and the current time.
                    Log.d("RXTXService", "This shout is not on the air!");

                    //Report the shout back to the status handler with an empty blob list
                    Message.obtain(messageHandler, CommDispatcher.MSG_RECV_PEERDISCONNECTED, 0, 0, new CommShout(rxRequest.ssid, new ArrayList<CommShoutBlob>(), System.currentTimeMillis(), CommDispatcher.MSG_RECV_PEERDISCONNECTED, null, null, null, null, null)).sendToTarget();

                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, and that is
        // when the null-Intent case above arises.
        return START_STICKY;
    }

    final void sendShoutFinalized(int finalStatus)
    {
        // Sent through LocalBroadcastManager, so only receivers registered for
        // "actionShoutFinalized" in this app's process get it.
        Intent intent = new Intent("actionShoutFinalized");
        intent.putExtra("extraShoutFinalizedWhat", finalStatus);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Schedule next scan, cancelling any pending ones
     */
    private void rescheduleScan()
    {
        // Always cancels any pending scan and drops the lock first, so repeated calls never stack
        // runnables. The lock is taken again only when a scan is about to be scheduled.
        handler.removeCallbacks(scanRunnable);
        wifiLock.release();
        if (!wifiManager.isWifiEnabled())
        {
            Log.d("RXTXService", "Wifi off, scan off");
        } else
        {
            if (!scanEnabled)
            {
                Log.d("RXTXService", "scanning set to off, scan off");
            } else
            {
                //Acquire WifiLock
                wifiLock.acquire();

                // The first scan waits 30 s when the device is sleeping and 4 s when awake.
                // ScanRunnable keeps the same pacing afterwards, re-reading deviceSleeping on each
                // run.
                if (deviceSleeping)
                {
                    Log.d("RXTXService", "Device sleeping, wifi on, scan set to on, scan lazy");
                    handler.postDelayed(scanRunnable, 30000);
                } else
                {
                    Log.d("RXTXService", "Device awake, wifi on, scan set to on, scan eager");
                    handler.postDelayed(scanRunnable, 4000);
                }
            }
        }
    }
}

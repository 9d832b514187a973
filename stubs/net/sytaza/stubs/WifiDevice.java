package net.sytaza.stubs;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiSsid;
import android.os.ServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Wi-Fi device that this machine lacks (not a real radio): the access point, the
 * scan and the join, for the app's instances on one machine. An enabled access point is a file in
 * a folder that they share (system property sytaza.air.dir, by default sytaza-air in the temp
 * folder), named after its BSSID and holding its SSID and key; a scan lists the other instances'
 * access points; a join with the right key connects, with this machine (127.0.0.1) as the DHCP
 * gateway. Installed as the context's Wi-Fi system service by ./start and the tests; all other
 * WifiManager calls stay Robolectric's.
 */
public class WifiDevice extends WifiManager {

    /** Every access point on this machine is heard at this level (dBm). */
    static final int LEVEL = -45;
    /** 127.0.0.1 in the byte order of DhcpInfo: the lowest byte is the first of the address. */
    static final int LOOPBACK = 0x0100007F;
    static final int AP_STATE_DISABLED = 11;
    static final int AP_STATE_ENABLED = 13;

    private final Context context;
    private final File air = new File(System.getProperty("sytaza.air.dir",
            new File(System.getProperty("java.io.tmpdir"), "sytaza-air").getPath()));
    private final String bssid;
    private volatile int apState = AP_STATE_DISABLED;
    private volatile List<ScanResult> scanResults = new ArrayList<ScanResult>();
    private final Map<Integer, WifiConfiguration> added = new ConcurrentHashMap<Integer, WifiConfiguration>();
    private volatile WifiInfo joined;
    private volatile DhcpInfo dhcpInfo = new DhcpInfo();

    public WifiDevice(Context context) {
        super(context, IWifiManager.Stub.asInterface(ServiceManager.getService(Context.WIFI_SERVICE)), context.getMainLooper());
        this.context = context;
        byte[] mac = new byte[5];
        new Random().nextBytes(mac);
        bssid = String.format("02:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4]);
    }

    public int getWifiApState() {
        return apState;
    }

    /** Opens the access point under the given (or the stored) configuration, or closes it. */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        File entry = new File(air, bssid);
        if (!enabled) {
            entry.delete();
            apState = AP_STATE_DISABLED;
            return true;
        }
        if (config != null) {
            setWifiApConfiguration(config);
        }
        WifiConfiguration ap = getWifiApConfiguration();
        Properties p = new Properties();
        p.setProperty("ssid", ap.SSID);
        p.setProperty("key", ap.preSharedKey == null ? "" : ap.preSharedKey);
        // written aside and renamed, so that a scan never reads half an entry
        File part = new File(air, "." + bssid);
        air.mkdirs();
        try (OutputStream out = new FileOutputStream(part)) {
            p.store(out, null);
        } catch (IOException e) {
            return false;
        }
        if (!part.renameTo(entry)) {
            return false;
        }
        entry.deleteOnExit();
        apState = AP_STATE_ENABLED;
        return true;
    }

    @Override
    public boolean startScan() {
        // The scan ends and its broadcast is sent before this returns, whereas Android scans in
        // the background and sends the results broadcast later.
        if (!isWifiEnabled()) {
            return false;
        }
        List<ScanResult> found = new ArrayList<ScanResult>();
        File[] entries = air.listFiles();
        for (File f : entries == null ? new File[0] : entries) {
            Properties p = read(f);
            if (f.getName().equals(bssid) || p == null) {
                continue;
            }
            ScanResult r = new ScanResult();
            r.SSID = p.getProperty("ssid");
            r.wifiSsid = WifiSsid.fromBytes(r.SSID.getBytes(StandardCharsets.UTF_8));
            r.BSSID = f.getName();
            r.level = LEVEL;
            r.frequency = 2437;
            r.capabilities = p.getProperty("key").isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]";
            found.add(r);
        }
        scanResults = found;
        context.sendBroadcast(new Intent(SCAN_RESULTS_AVAILABLE_ACTION));
        return true;
    }

    @Override
    public List<ScanResult> getScanResults() {
        return new ArrayList<ScanResult>(scanResults);
    }

    @Override
    public int addNetwork(WifiConfiguration config) {
        int id = super.addNetwork(config);
        if (id >= 0) {
            added.put(id, config);
        }
        return id;
    }

    @Override
    public boolean removeNetwork(int netId) {
        added.remove(netId);
        WifiInfo info = joined;
        if (info != null && info.getNetworkId() == netId) {
            joined = null;
            dhcpInfo = new DhcpInfo();
        }
        return super.removeNetwork(netId);
    }

    /** Joins a network added before: connected if its access point is on air and takes its key. */
    @Override
    public void connect(int networkId, ActionListener listener) {
        // The listener is never called here, unlike Android, which reports the join's success or
        // failure to it.
        WifiConfiguration config = added.get(networkId);
        String ssid = config == null ? null : unquote(config.SSID);
        Properties ap = null;
        String apBssid = null;
        File[] entries = air.listFiles();
        for (File f : entries == null || config == null ? new File[0] : entries) {
            Properties p = read(f);
            if (p != null && !f.getName().equals(bssid) && p.getProperty("ssid").equals(ssid)
                    && (config.BSSID == null || config.BSSID.equals(f.getName()))) {
                ap = p;
                apBssid = f.getName();
            }
        }
        String key = config == null || config.preSharedKey == null ? "" : unquote(config.preSharedKey);
        WifiInfo info = new WifiInfo();
        info.setNetworkId(networkId);
        if (ap == null || !key.equals(ap.getProperty("key"))) {
            // refused, as an access point refuses a wrong key: the supplicant stays disconnected
            info.setSupplicantState(SupplicantState.DISCONNECTED);
            joined = info;
            return;
        }
        info.setSSID(WifiSsid.fromBytes(ssid.getBytes(StandardCharsets.UTF_8)));
        info.setBSSID(apBssid);
        info.setRssi(LEVEL);
        info.setSupplicantState(SupplicantState.COMPLETED);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = LOOPBACK;
        dhcp.serverAddress = LOOPBACK;
        dhcp.ipAddress = LOOPBACK;
        dhcpInfo = dhcp;
        joined = info;
        Intent intent = new Intent(NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(EXTRA_NETWORK_INFO, connectedWifi());
        intent.putExtra(EXTRA_BSSID, apBssid);
        context.sendBroadcast(intent);
    }

    @Override
    public WifiInfo getConnectionInfo() {
        WifiInfo info = joined;
        return info != null ? info : super.getConnectionInfo();
    }

    @Override
    public DhcpInfo getDhcpInfo() {
        return dhcpInfo;
    }

    /**
     * A connected Wi-Fi NetworkInfo. Under Robolectric NetworkInfo's own constructor fails (its
     * static state table is left out), so Robolectric's factory makes it.
     */
    private static NetworkInfo connectedWifi() {
        try {
            return (NetworkInfo) Class.forName("org.robolectric.shadows.ShadowNetworkInfo")
                    .getMethod("newInstance", NetworkInfo.DetailedState.class, int.class, int.class, boolean.class, NetworkInfo.State.class)
                    .invoke(null, NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        } catch (ReflectiveOperationException e) {
            NetworkInfo network = new NetworkInfo(ConnectivityManager.TYPE_WIFI, 0, "WIFI", "");
            network.setDetailedState(NetworkInfo.DetailedState.CONNECTED, null, null);
            return network;
        }
    }

    private static Properties read(File f) {
        if (f.getName().startsWith(".")) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }
        return p.getProperty("ssid") == null || p.getProperty("key") == null ? null : p;
    }

    private static String unquote(String s) {
        return s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}

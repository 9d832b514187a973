/*
 * Switches the device's Wi-Fi access point on and off through WifiManager methods that the
 * constructor looks up by name with reflection. enableAp builds pendingConfig from an SSID and
 * key. setApEnabled writes that config, calls the enable method, and polls getApState every 500 ms
 * until the state settles or 15 s pass. disableAp clears pendingConfig first, so switching off
 * writes savedConfig back instead. If a required method is missing, initialized stays false, and
 * enableAp and disableAp return 2 without acting. While an AP started by enableAp runs, a wifi
 * lock and a partial wake lock are held, and disableAp releases both.
 */
package net.sytaza.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint("InlinedApi")
public class WifiApHelper {

    private Context context;
    private WifiManager wifiManager;
    private WifiLock wifiLock;
    private WakeLock wakeLock;

    /**
     * Config built by enableAp; null means the next switch-off should restore savedConfig.
     */
    private WifiConfiguration pendingConfig;
    /**
     * The last AP config seen before an enable whose SSID ssidFilter did not match; it is written
     * back when the AP is switched off with no pendingConfig.
     */
    private WifiConfiguration savedConfig;

    private ShoutIdPredicate ssidFilter;

    private Method getStateMethod;
    private Method setConfigMethod;
    private Method getConfigMethod;
    private Method setEnabledMethod;

    /**
     * True only when WifiConfiguration declares mWifiApProfile; config reads and writes then also
     * go through that nested object.
     */
    private boolean isHtc = false;

    private boolean initialized = false;

    public WifiApHelper(Context context, ShoutIdPredicate predicate) {
        this.context = context;
        this.ssidFilter = predicate;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            WifiApHelper.this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "WifiAPHelper");
        } else {
            WifiApHelper.this.wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "WifiAPHelper");
        }
        // The lock is not reference counted, so one release in disableAp undoes any number of
        // acquires.
        WifiApHelper.this.wifiLock.setReferenceCounted(false);
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WifiAPHelper");
        wakeLock.setReferenceCounted(false);
        // The state getter and config getter are required; if either is missing, the constructor
        // returns early and initialized stays false.
        try {
            getStateMethod = wifiManager.getClass().getMethod("getWifiApState");
            getConfigMethod = wifiManager.getClass().getMethod("getWifiApConfiguration");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            setConfigMethod = wifiManager.getClass().getMethod("setWifiApConfiguration", WifiConfiguration.class);
        } catch (Exception e) {
            // This method is optional; a null here makes the invoke in applyApConfig throw, which
            // is caught and gives false.
            setConfigMethod = null;
        }
        try {
            setEnabledMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // getDeclaredField throws when the field is absent, so a thrown exception here is the
        // normal path and leaves isHtc false; if the field exists, setWifiApConfig replaces the
        // setter when it is found.
        try {
            isHtc = WifiConfiguration.class.getDeclaredField("mWifiApProfile") != null;
            setConfigMethod = wifiManager.getClass().getMethod("setWifiApConfig", WifiConfiguration.class);
            Log.d("WifiAPHelper", "detected HTC phone");
        } catch (Exception e) {
        }
        Log.d("WifiAPHelper", "created successfully");
        initialized = true;
    }

    public int disableAp(boolean restoreWifi) {
        if (!initialized) {
            return 2;
        }
        wifiLock.release();
        wakeLock.release();
        // Clearing pendingConfig makes setApEnabled(false) write savedConfig back.
        pendingConfig = null;
        int result = setApEnabled(false);
        if (restoreWifi) {
            wifiManager.setWifiEnabled(true);
        }
        // setApEnabled returns 1 only when the AP ends disabled; 4 (the AP was not in state 3),
        // -1, or any other state maps to 1.
        return ((result == 1) ? 0 : 1);
    }

    public int enableAp(String ssid, String key) {
        if (!initialized) {
            Log.d("WifiAPHelper", "init failed, bailing out!");
            return 2;
        }
        if (RssiScoring.isAirplaneModeOn(context)) {
            Log.d("WifiAPHelper", "airplane mode on, bailing out!");
            return 3;
        }
        // pendingConfig is set before any switch-off below, so the disable inside this method does
        // not restore savedConfig.
        pendingConfig = new WifiConfiguration();
        pendingConfig.SSID = ssid;
        // A null or empty key gives an open network.
        if ((key == null) || (key.length() == 0)) {
            pendingConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            pendingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            pendingConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            pendingConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            // A key shorter than 8 characters is doubled: "1234" becomes "12341234", and a
            // 3-character key becomes 6 characters.
            pendingConfig.preSharedKey = ((key.length() < 8) ? (key + key) : key);
        }
        // disable current AP
        setApEnabled(false);
        int result = setApEnabled(true);
        // State 3 alone is not enough; the running config's SSID must also equal the requested
        // one.
        if (result == 3) {
            WifiConfiguration current = getApConfig();
            if (current != null && ssid.equals(current.SSID)) {
                wifiLock.acquire();
                wakeLock.acquire();
                return 0;
            }
        }
        // On failure, pendingConfig is cleared first, so this switch-off restores savedConfig.
        pendingConfig = null;
        setApEnabled(false);
        return 1;
    }

    public WifiConfiguration getApConfig() {
        WifiConfiguration config = null;
        try {
            config = (WifiConfiguration) getConfigMethod.invoke(wifiManager);
            if (isHtc) {
                try {
                    // The SSID held by the nested mWifiApProfile object overrides config.SSID; if
                    // that read fails, the plain config is still returned.
                    Field field1 = RssiScoring.getAccessibleField(WifiConfiguration.class, "mWifiApProfile");
                    Object obj = field1.get(config);
                    Field field2 = RssiScoring.getAccessibleField(obj.getClass(), "SSID");
                    config.SSID = (String) field2.get(obj);
                } catch (Exception e) {
                    Log.d("WifiAPHelper", "HTC get failed!");
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    private boolean applyApConfig(WifiConfiguration config) {
        boolean result = false;
        // A null config or a null SSID returns false without calling the setter.
        if (config != null && config.SSID != null) {
            try {
                if (isHtc) {
                    try {
                        // Copies the SSID and key into the nested mWifiApProfile object and sets
                        // dhcpEnable to 1 and both maxDhcpClients and maxConns to 64; a null or
                        // empty key selects "open", and any other key selects "wpa2-psk".
                        Object obj = RssiScoring.getAccessibleField(WifiConfiguration.class, "mWifiApProfile").get(config);
                        RssiScoring.getAccessibleField(obj.getClass(), "SSID").set(obj, config.SSID);
                        RssiScoring.getAccessibleField(obj.getClass(), "dhcpEnable").set(obj, 1);
                        RssiScoring.getAccessibleField(obj.getClass(), "maxDhcpClients").set(obj, 64);
                        RssiScoring.getAccessibleField(obj.getClass(), "maxConns").set(obj, 64);
                        if (config.preSharedKey == null || config.preSharedKey.length() == 0) {
                            RssiScoring.getAccessibleField(obj.getClass(), "secureType").set(obj, "open");
                        } else {
                            RssiScoring.getAccessibleField(obj.getClass(), "secureType").set(obj, "wpa2-psk");
                            RssiScoring.getAccessibleField(obj.getClass(), "key").set(obj, config.preSharedKey);
                        }
                    } catch (Exception e) {
                        Log.d("WifiAPHelper", "HTC set failed!");
                        e.printStackTrace();
                    }
                    // This line runs even when the nested writes failed; in this variant the
                    // setter returns an Integer, and a positive value counts as success.
                    result = ((Integer) setConfigMethod.invoke(wifiManager, config)).intValue() > 0;
                } else {
                    result = ((Boolean) setConfigMethod.invoke(wifiManager, config)).booleanValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /** Returns the AP state reduced to 0..4 (1 = disabled, 3 = enabled), or -1 on failure. */
    public int getApState() {
        // For example, a raw 13 becomes 3 and a raw 11 becomes 1; values below 10 pass unchanged,
        // including the -1 failure value.
        int ret = 0;
        try {
            ret = ((Integer) getStateMethod.invoke(wifiManager)).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        }
        if (ret >= 10) {
            ret -= 10;
        }
        Log.d("WifiAPHelper", "getWifiAPState(): " + ret);
        return ret;
    }

    /**
     * This static method works without an initialized helper and repeats getApState's reduction of
     * values 10 and above.
     */
    public static boolean isApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        Method getStateMethod;
        int state = 0;
        try {
            getStateMethod = wifiManager.getClass().getMethod("getWifiApState");
            state = (Integer) getStateMethod.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
            state = -1;
        }
        if (state >= 10)
            state = state - 10;
        // 0, 2 and 3 give true; 1, 4, -1 and any other value give false.
        switch (state) {
            case 0:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    /**
     * Switches the AP, polls every 500 ms until it settles (15 s at most), then returns a fresh
     * getApState(). That is 3 or 1 on success, 4 when disabling an AP not in state 3, and -1 if
     * the wait is interrupted.
     */
    private int setApEnabled(boolean enable) {
        int elapsed = 0;
        Log.d("WifiAPHelper", (enable ? "Enabling" : "Disabling") + " AP");
        if (!enable) {
            // Only an AP in state 3 is switched off; in any other state nothing is touched and 4
            // is returned.
            if (getApState() != 3) {
                return 4;
            }
            try {
                setEnabledMethod.invoke(wifiManager, null, false);
                // A null pendingConfig means no new AP follows, so the saved config is written
                // back, or a default named AndroidAP with an empty key when none was saved.
                if (pendingConfig == null) {
                    if (savedConfig == null || savedConfig.SSID == null) {
                        savedConfig = new WifiConfiguration();
                        savedConfig.SSID = "AndroidAP";
                        savedConfig.preSharedKey = "";
                    }
                    applyApConfig(savedConfig);
                    Log.d("WifiAPHelper", "set previous AP config");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int state = getApState();
            // Ends when the state leaves 0, 2 and 3, when sleeping throws, or, as enabling does,
            // after 15000 ms.
            while (state == 3 || state == 0 || state == 2) {
                try {
                    state = getApState();
                    Thread.sleep(500);
                    elapsed += 500;
                } catch (Exception e) {
                    Log.d("WifiAPHelper", "Current operation interrupted, exiting!");
                    return -1;
                }
                if (elapsed >= 15000) {
                    break;
                }
            }
        } else {
            // Client Wi-Fi is turned off first; disableAp(true) is what turns it back on.
            wifiManager.setWifiEnabled(false);
            try {
                WifiConfiguration config;
                try {
                    // The current config replaces savedConfig only when ssidFilter does not match
                    // its SSID; a null config throws a NullPointerException, which is ignored and
                    // leaves savedConfig unchanged.
                    config = getApConfig();
                    if (!ssidFilter.matches(config.SSID)) {
                        savedConfig = getApConfig();
                    }
                } catch (NullPointerException ne) {
                }
                applyApConfig(pendingConfig);
                // enable is true in this branch, so this call starts the AP with pendingConfig.
                setEnabledMethod.invoke(wifiManager, pendingConfig, enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int state = getApState();
            // Polling continues while the state is 1 or 2, for up to 15000 ms; any other value,
            // including 3 or -1, ends the wait.
            while (state == 1 || state == 2) {
                try {
                    state = getApState();
                    Thread.sleep(500);
                } catch (Exception e) {
                    Log.d("WifiAPHelper", "Current operation interrupted, exiting!");
                    return -1;
                }
                elapsed += 500;
                if (elapsed >= 15000) {
                    break;
                }
            }
        }
        if (enable) {
            Log.d("WifiAPHelper", "Enabling AP " + (getApState() == 3 ? "successful" : "failed") + ", took "
                    + (elapsed / 1000) + " s");
            try {
                Log.d("WifiAPHelper", "Current SSID: " + getApConfig().SSID);
            } catch (NullPointerException ne) {
                Log.d("WifiAPHelper", "Current SSID is NULL!");
            }
        } else {
            Log.d("WifiAPHelper", "Disabling AP " + (getApState() == 1 ? "successful" : "failed") + ", took "
                    + (elapsed / 1000) + " s");
        }
        return getApState();
    }
}

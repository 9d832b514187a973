/*
 * Carries one receive request to onStartCommand as the "doRX" extra. Java serialization needs
 * every field, including the CommShout, to be serializable. Note that the constructor takes
 * storageDir first, unlike the field order.
 */
package net.sytaza.rxtx.sytaza;

import java.io.Serializable;

import net.sytaza.shoutrcomms.CommShout;

public class RxRequest implements Serializable
{
    CommShout shout;
    String ssid;
    String bssid;
    /**
     * userName is stored but onStartCommand never reads it.
     */
    String userName;
    String storageDir;
    String payload;

    public RxRequest(String storageDir, CommShout commShout, String ssid, String bssid, String userName, String payload)
    {
        this.shout = commShout;
        this.ssid = ssid;
        this.bssid = bssid;
        this.userName = userName;
        this.storageDir = storageDir;
        this.payload = payload;
    }
}

package net.sytaza.rxtx.sytaza;

import java.io.Serializable;

import net.sytaza.shoutrcomms.CommShout;

public class RxRequest implements Serializable
{
    CommShout shout;
    String ssid;
    String peerName;
    /**
     * peerBssid is stored but onStartCommand never reads it.
     */
    String peerBssid;
    String sourceBssid;
    String payload;

    public RxRequest(String sourceBssid, CommShout commShout, String ssid, String peerName, String peerBssid, String payload)
    {
        this.shout = commShout;
        this.ssid = ssid;
        this.peerName = peerName;
        this.peerBssid = peerBssid;
        this.sourceBssid = sourceBssid;
        this.payload = payload;
    }
}

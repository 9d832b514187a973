package net.sytaza.rxtx.sytaza;

import java.io.Serializable;

import net.sytaza.shoutrcomms.CommShout;

public class RxRequest implements Serializable
{
    /**
     * shout is never assigned by the constructor, so it stays null unless it is set directly.
     */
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
        this.ssid = ssid;
        this.peerName = peerName;
        this.peerBssid = peerBssid;
        this.sourceBssid = sourceBssid;
        this.payload = payload;
    }
}

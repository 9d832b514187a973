package net.sytaza.rxtx.sytaza;

import java.io.Serializable;

import net.sytaza.shoutrcomms.CommShout;

public class TxRequest implements Serializable
{
    CommShout shout;
    String payload;
    String destBssid;
    int commandCode;

    public TxRequest(CommShout shout, String destBssid, String payload, int commandCode)
    {
        this.shout = shout;
        this.destBssid = destBssid;
        this.payload = payload;
        this.commandCode = commandCode;
    }
}

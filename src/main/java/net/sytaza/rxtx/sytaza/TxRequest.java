/*
 * Carries one send request, read from the "doTX" extra. Its payload, storage directory and linger
 * are passed straight to dispatchServerTask.
 */
package net.sytaza.rxtx.sytaza;

import java.io.Serializable;

import net.sytaza.shoutrcomms.CommShout;

public class TxRequest implements Serializable
{
    CommShout shout;
    String payload;
    String storageDir;
    int linger;

    public TxRequest(CommShout shout, String storageDir, String payload, int linger)
    {
        this.shout = shout;
        this.storageDir = storageDir;
        this.payload = payload;
        this.linger = linger;
    }
}

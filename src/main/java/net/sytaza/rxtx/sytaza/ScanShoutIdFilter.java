/*
 * Accepts an SSID found by scanning only when GenericShoutID recognises it as a shout ID. onCreate
 * passes it to WifiApHelper.
 */
package net.sytaza.rxtx.sytaza;

import net.sytaza.shoutrcomms.shoutids.GenericShoutID;
import net.sytaza.wifi.ShoutIdPredicate;

class ScanShoutIdFilter implements ShoutIdPredicate
{
    final RXTXService service;

    ScanShoutIdFilter(RXTXService thisService)
    {
        service = thisService;
    }

    @Override
    public boolean matches(String bID)
    {
        return GenericShoutID.isShoutID(bID);
    }
}

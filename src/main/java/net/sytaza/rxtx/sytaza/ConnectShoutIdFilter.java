package net.sytaza.rxtx.sytaza;

import net.sytaza.shoutrcomms.shoutids.GenericShoutID;
import net.sytaza.wifi.ShoutIdPredicate;

/**
 * Tells WifiStationHelper which connected SSIDs count as shout networks, and the service reference is
 * not used.
 */
class ConnectShoutIdFilter implements ShoutIdPredicate
{
    final RXTXService service;

    ConnectShoutIdFilter(RXTXService thisService)
    {
        service = thisService;
    }

    @Override
    public boolean matches(String bID)
    {
        return GenericShoutID.isShoutID(bID);
    }
}

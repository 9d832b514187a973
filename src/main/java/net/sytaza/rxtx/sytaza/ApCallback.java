/*
 * Forwards CommDispatcher's access-point requests to the service's WifiApHelper. open enables the
 * soft AP with the given SSID and password, and close disables it and then writes logcat to a
 * file. isOpen reports true only when getApState returns 3. Error codes from the helper are
 * returned unchanged, and zero is logged as success.
 */
package net.sytaza.rxtx.sytaza;

import android.util.Log;

import net.sytaza.shoutrcomms.CommDispatcher.WifiAccessPointCallback;
import net.sytaza.userfeedback.LogFileUtils;

class ApCallback implements WifiAccessPointCallback
{
    final RXTXService service;

    ApCallback(RXTXService thisService)
    {
        service = thisService;
    }

    @Override
    public int open(String ssid, String password)
    {
        Log.d("RXTXService", "Threaded AP.open with SSID '" + ssid + "', which is " + "" + ssid.length() + " chars");

        int error = service.wifiApController.enableAp(ssid, password);

        Log.d("RXTXService", "Threaded AP.open " + (error == 0 ? "successful" : "FAILED"));

        return error;
    }

    @Override
    public int close()
    {
        Log.d("RXTXService", "Threaded AP.close ");

        int error = service.wifiApController.disableAp(true);

        Log.d("RXTXService", "Threaded AP.close " + (error == 0 ? "successful" : "FAILED"));

        // The log capture runs after disableAp returns, whatever error code it gave.
        LogFileUtils.writeLogcatToFile(service);

        return error;
    }

    @Override
    public boolean isOpen()
    {
        Log.d("RXTXService", "Threaded AP.isOpen ");
        return service.wifiApController.getApState() == 3;
    }
}

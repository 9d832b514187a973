package net.sytaza.rxtx.sytaza;

/**
 * Rescans every 4 seconds or, as a power-saving measure, every 30 seconds
 */
class ScanRunnable implements Runnable
{
    final RXTXService service;

    ScanRunnable(RXTXService thisService)
    {
        service = thisService;
    }

    @Override
    public void run()
    {
        // Scan results come back through the "RXTXScanResultsAvailable" intent extra, not through
        // this call.
        service.wifiManager.startScan();
        //Re-request scan, if device is sleeping, use lazy mode
        if (!service.deviceSleeping)
        {
            service.handler.postDelayed(this, 4000);
        } else
        {
            service.handler.postDelayed(this, 30000);
        }
    }
}

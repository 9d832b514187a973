/*
 * Implements the dispatcher's Wi-Fi station callback by forwarding association, disassociation and
 * SSID queries to the service's connection monitor. getSSID also compares the current DHCP gateway
 * with the gateway address the service has stored. On a change it notifies the current dispatcher
 * task, stamps shortcutTime and clears the stored address.
 */
package net.sytaza.rxtx.sytaza;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.InetAddress;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.userfeedback.LogFileUtils;

class StationCallback implements CommDispatcher.WifiStationCallback {

	private static final String TAG = "RXTXService";

	final RXTXService service;

	StationCallback(RXTXService service) {
		this.service = service;
	}

	@Override
	public boolean disassociate() {
		Log.d(TAG, "Threaded Station.disassociate ");
		boolean result;
		try {
			result = service.connectionMonitor.disconnect();
			Log.d(TAG, "Threaded Station.disassociate " + (result ? "successful" : "FAILED"));
			LogFileUtils.writeLogcatToFile(service);
		} catch (final NullPointerException e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean associate(String ssid, String BSSID, String key) {
		Log.d(TAG, "Threaded Station.associate");
		boolean result;
		if (!service.connectionMonitor.connect(ssid, BSSID, key)) {
			Log.d(TAG, "Threaded Station.associate FAILED, bailing out");
			result = false;
		} else {
			Log.d(TAG, "Threaded Station.associate successful");
			result = true;
		}
		return result;
	}

	@Override
	public String getSSID() {
		final String ssid = service.connectionMonitor.getConnectedSsid();
		Log.d(TAG, "Threaded Station.getSSID: " + ssid);
		final WifiManager wifiManager = (WifiManager) service.getSystemService(Context.WIFI_SERVICE);
		final InetAddress gateway = AppUtils.intToInetAddress(wifiManager.getDhcpInfo().gateway);

		// A change counts only when an address was recorded before and the new gateway is neither
		// the wildcard address nor equal to it. Clearing gatewayAddress afterwards means the
		// notice fires once until a new address is recorded.
		if (service.gatewayAddress != null
				&& !gateway.isAnyLocalAddress() && !gateway.equals(service.gatewayAddress)) {
			Log.d(TAG, "Gateway changed!");
			service.commDispatcher.notifyCurrentTask(CommDispatcher.TASK_MSG_IPADDR, gateway.getHostAddress());
			service.shortcutTime = System.currentTimeMillis();
			service.gatewayAddress = null;
		}

		return ssid;
	}
}

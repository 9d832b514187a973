/*
 * Builds the common JSON body of an analytics event: device id, current time, package name,
 * country code, a last-known location and the event fields nested under "event". It returns null
 * if any JSON put fails.
 */
package net.sytaza.analytics;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import java.util.MissingResourceException;

import org.json.JSONException;
import org.json.JSONObject;

class EventPayloadBuilder {

	static JSONObject buildEvent(Context context, String category, String action, String label,
			long value, String from, String to) {
		// Null strings become empty, except label, which stays null; JSONObject.put with a null
		// value leaves that key out of the event.
		if (category == null)
			category = "";
		if (action == null)
			action = "";
		if (label == null)
			label = null;
		if (from == null)
			from = "";
		if (to == null)
			to = "";
		
		// get country code
		TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = teleMgr.getNetworkCountryIso();
		// When the network country is unavailable, the locale's three-letter ISO country is used
		// instead; if the locale has none, the code stays empty.
		if (countryCode == null || countryCode.length() == 0) {
			countryCode = "";
            try {
                countryCode = context.getResources().getConfiguration().locale.getISO3Country();
            } catch (MissingResourceException e) {
            }
		}
		
		// 100 stays when the coarse-location permission is missing or no network fix is cached; it
		// lies outside the valid latitude range of -90 to 90.
		double latitude = 100f;
		double longitude = 100f;
		
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// Only the cached network-provider fix is read, so no new location request is started.
			Location lastLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (lastLoc != null) {
				latitude = lastLoc.getLatitude();
				longitude = lastLoc.getLongitude();
			}
		}
				
		JSONObject payload = new JSONObject();
		try {
			// Version 1 here; SessionPayloadBuilder overwrites it with 2.
			payload.put("logversion", 1);
			payload.put("deviceid", DeviceId.getDeviceId(context));
			payload.put("timestamp", System.currentTimeMillis());
			payload.put("appid", context.getPackageName());
			payload.put("countrycode", countryCode);
			
			// put location data
			JSONObject geoLoc = new JSONObject();
			geoLoc.put("lat", latitude);
			geoLoc.put("lng", longitude);
			payload.put("geoloc", geoLoc);
			
			// put event data
			JSONObject event = new JSONObject();
			event.put("category", category);
			event.put("action", action);
			event.put("label", label);
			event.put("value", value);
			event.put("from", from);
			event.put("to", to);
			payload.put("event", event);
		}
		catch (JSONException e) {
			return null;
		}
		return payload;
	}
}

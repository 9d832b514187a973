/*
 * Extends the common event payload from EventPayloadBuilder with the given session id, the network
 * operator name and log version 2.
 */
package net.sytaza.analytics;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

class SessionPayloadBuilder {

	static JSONObject buildSessionEvent(Context context, String category, String action,
			String label, long value, String from, String to, long sessionId) {
		// put the common event data here
		JSONObject payload = EventPayloadBuilder.buildEvent(context, category, action, label, value, from, to);
		
		// If buildEvent returned null, the first put throws a NullPointerException, which this
		// catch turns into a null result; a missing telephony service ends the same way.
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			payload.put("logversion", 2);
			payload.put("session_id", sessionId);
			payload.put("carrier", telephonyManager.getNetworkOperatorName());
		}
		catch (Exception e) {
			return null;
		}
		return payload;
	}
}

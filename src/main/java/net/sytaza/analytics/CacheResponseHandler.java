package net.sytaza.analytics;

import android.util.Log;

import com.lorrorix.http.ResponseListener;

import org.json.JSONObject;

/**
 * Handles the reply for one event, drops it from the queue when confirmed, and writes the cache
 * when no reply is awaited any more.
 */
class CacheResponseHandler implements ResponseListener {
  	final AnalyticsTracker tracker;
  	private final CachedEvent event;

  	CacheResponseHandler(AnalyticsTracker tracker, CachedEvent event) {
  		this.tracker = tracker;
  		this.event = event;
  	}

  	@Override
  	public void onUploadComplete(String response) {
  		JSONObject jo = null;
  		String res = null;
  		try {
  			jo = new JSONObject(response);
  			res = jo.getString("result");
  		} catch (Exception e) {
  		}
  		// Any reply that cannot be parsed, or that lacks "result", counts as not sent.
  		tracker.sendingEvents.remove(event);
  		if (res != null && res.equals("success")) {
  			Log.d("AnalyticsTracker", "Completed " + tracker.pendingEvents.indexOf(event));
  			tracker.pendingEvents.remove(event);
  		}
  		// final temporal condition
  		if (tracker.sendingEvents.isEmpty()) {
  			// log the remaining events
  			for (int j = 0; j < tracker.pendingEvents.size(); j++) {
  				Log.d("AnalyticsTracker", "Caching " + j);
  			}
  			tracker.writeCache();
  		}
  	}
}

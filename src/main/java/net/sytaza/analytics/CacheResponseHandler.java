package net.sytaza.analytics;

import android.util.Log;

import com.lorrorix.http.ResponseListener;

import java.util.Set;

import org.json.JSONObject;

/**
 * Handles the reply for the event at one index, and prunes confirmed events when the last index
 * replies.
 */
class CacheResponseHandler implements ResponseListener {
  	final AnalyticsTracker tracker;
  	private final Set successIds;
  	private final int index;

  	CacheResponseHandler(AnalyticsTracker fragment, Set successIds, int index) {
  		this.tracker = fragment;
  		this.successIds = successIds;
  		this.index = index;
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
  		if (res != null && res.equals("success"))
  			successIds.add(index);
  		// final temporal condition
  		if (index == tracker.pendingEvents.size()-1) {
  			// remove completed events
  			for (int j = tracker.pendingEvents.size()-1; j >= 0; j--) {
  				if (successIds.contains(j)) {
  					Log.d("AnalyticsTracker", "Completed " + j);
  					tracker.pendingEvents.remove(j);
  				}
  			}
  			// log the remaining events
  			for (int j = 0; j < tracker.pendingEvents.size(); j++) {
  				Log.d("AnalyticsTracker", "Caching " + j);
  			}
  			tracker.writeCache();
  		}
  	}
}

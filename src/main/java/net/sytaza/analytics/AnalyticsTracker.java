package net.sytaza.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.lorrorix.http.HttpUploader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.sytaza.sytaza.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class that wraps the Google Analytics package and manages our proprietary event/interaction caching
 */
public class AnalyticsTracker {

	/**
	 * Lazy singleton with no synchronization; the first caller's context is kept for the life of
	 * the process.
	 */
	private static AnalyticsTracker instance;

 	private Context context;
	private long sessionStart;

	private HttpUploader uploader;
	private String serverAddress;

	private Handler handler = new Handler(Looper.getMainLooper());


	private AnalyticsTracker(Context context) {
		Log.d("AnalyticsTracker", "Creating");
		this.context = context;
		// Used as the session_id in every payload until resetSessionStart is called.
		this.sessionStart = System.currentTimeMillis();

		EasyTracker.getInstance(context);

		// initialize the uploader with the bundled keystore
		uploader =
				new HttpUploader(context, KeystoreResource.squid_keystore, "KEYSTORE_PASSWORD", false);
		serverAddress = context.getSharedPreferences(Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.getString("analyticsServer", "https://203.0.113.10:5432/");
		
    	// read possibly cached data from file system 
		try {
    		// The cache file holds the serialized pending event list. It is read on creation and
    		// written when an event is queued and when the replies of a round are in.
    		ObjectInputStream in = new ObjectInputStream(this.context.openFileInput("n3rdp0rn.xxx"));
    		pendingEvents = (ArrayList<CachedEvent>)in.readObject();
    		Log.d("AnalyticsTracker", "Cache: success reading cached data.");
		}
		catch (FileNotFoundException e) {
			// file does not exist, so no data is cached
			Log.d("AnalyticsTracker", "Cache: no cached data.");
		} catch (Exception e) {
			// file exists, but we can't read it, so data may or may not be cached
			Log.e("AnalyticsTracker", "Cache: could not read cached data.");
		}		
	}


	@Override
	protected void finalize() throws Throwable {
		Log.d("AnalyticsTracker", "Destroying");
		writeCache();
		super.finalize();
	}


	// cache any events that haven't been sent or confirmed; called when an event is queued and once the replies of a round are in
	void writeCache() {
		if (! pendingEvents.isEmpty()) {
			try {
				ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput("n3rdp0rn.xxx", Context.MODE_PRIVATE));
				out.writeObject(pendingEvents);
				out.close();
			} catch (IOException e) {
				Log.e("AnalyticsTracker", "Cache: Error writing data!");
				e.printStackTrace();
			}
			Log.d("AnalyticsTracker", "Cache: Success writing data.");
		}
		else {
			Log.d("AnalyticsTracker", "Cache: no data.");
			context.deleteFile("n3rdp0rn.xxx");
		}
	}


	public static AnalyticsTracker getInstance(Context context){
		if(instance == null){
			instance = new AnalyticsTracker(context);
		}
		return instance;
	}

	public void resetSessionStart() {
		this.sessionStart = System.currentTimeMillis();
	}


	public void reportActivityStart(Activity activity) {
		EasyTracker.getInstance(activity).activityStart(activity);
	}

	public void reportActivityStop(Activity activity) {
		EasyTracker.getInstance(activity).activityStop(activity);
	}

	public void trackScreen(String screen) {
		EasyTracker.getInstance(context).send(MapBuilder
				.createAppView()
				.set("&cd", screen)
				.build());
	}

	/**
	 * Goes both to Google Analytics and to the own event queue. A null value unboxes to a
	 * NullPointerException in buildSessionEvent.
	 */
	public void trackEvent(String category, String action, String label, Long value) {
		EasyTracker.getInstance(context).send(MapBuilder
				.createEvent(category, action, label, value)
				.build());

		JSONObject jo = SessionPayloadBuilder.buildSessionEvent(context, category, action, label, value, null, null, sessionStart);
		if(jo != null) {
			queueEvent(new CachedEvent(jo.toString(), "log"));
		}
	}

	public void trackInteraction(String action, String fromView, String toView, String iTarget, long iValue) {
		JSONObject jo = SessionPayloadBuilder.buildSessionEvent(context, "interaction", action, iTarget, iValue, fromView, toView, sessionStart);
		if(jo != null) {
			queueEvent(new CachedEvent(jo.toString(), "log"));
		}
	}
	
	
	ArrayList<CachedEvent> pendingEvents = new ArrayList<CachedEvent>();

	// the pending events whose reply is still awaited
	final Set<CachedEvent> sendingEvents = new HashSet<CachedEvent>();
	
	
	/**
	 * Each new event sends every pending event that awaits no reply. Entries that fail to parse
	 * are skipped and never removed.
	 */
	private void queueEvent(CachedEvent event) {
		pendingEvents.add(event);
		// cached at once, so the event outlives the process even before its round's replies are in
		writeCache();

		for (int i = 0; i < pendingEvents.size(); i++) {
			event = pendingEvents.get(i);
			if (sendingEvents.contains(event))
				continue;
			JSONObject jo=null;
			try {
				jo = new JSONObject(event.payload);
			} catch (JSONException e) {
				Log.d("AnalyticsTracker", "Error parsing JSON at " + i);
				continue;
			}
			
			sendingEvents.add(event);
			uploader.sendRequest(handler, serverAddress+event.path+"?apikey=YOUR_API_KEY", jo, new CacheResponseHandler(this, event));
		}
		
	}
	
}

// Small replacement for Google Analytics v3, keeping the hits it is sent (see README, stubs/).
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Small replacement for Google Analytics v3's EasyTracker (the library is not served): it takes
 * the hits it is sent and keeps them. The first hit after the app was in the background longer
 * than SESSION_TIMEOUT starts a new session ("&sc" = "start"); the class s ends it.
 */
public class EasyTracker extends q {

    static final long SESSION_TIMEOUT = 30000;

    private static EasyTracker instance;

    /** The hits sent, oldest first. */
    final List<Map<String, String>> hits = new ArrayList<>();

    private final Timer timer = new Timer("EasyTracker", true);
    private s sessionEnd;
    private int startedActivities;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public synchronized void activityStart(Activity activity) {
        startedActivities++;
        if (sessionEnd != null) {
            sessionEnd.cancel();
            sessionEnd = null;
        }
    }

    public synchronized void activityStop(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            sessionEnd = new s(this);
            timer.schedule(sessionEnd, SESSION_TIMEOUT);
        }
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (!p) {
            p = true;
            kept.put("&sc", "start");
        }
        hits.add(kept);
        Log.d("EasyTracker", "hit " + kept);
    }
}

package net.sytaza.analytics;

import static org.junit.Assert.assertEquals;

import net.sytaza.stubs.ReplacementServer;
import net.sytaza.testhost.MainLooper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private static JSONObject eventOf(String category) throws Exception {
        for (ReplacementServer.Received r : ReplacementServer.start().received) {
            if (r.event != null && r.event.getJSONObject("event").getString("category").equals(category)) return r.event;
        }
        return null;
    }

    @Test
    public void eventReachesTheServerAsJsonAndLeavesTheQueue() throws Exception {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());
        tracker.trackEvent("Payment", "Valid coupon entered", "pro", 1L);
        MainLooper.runUntil(() -> tracker.pendingEvents.isEmpty());
        JSONObject event = eventOf("Payment");
        assertEquals(2, event.getInt("logversion"));
        assertEquals("Valid coupon entered", event.getJSONObject("event").getString("action"));
        assertEquals(1, event.getJSONObject("event").getLong("value"));
    }
}

package net.sytaza.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import net.sytaza.stubs.ReplacementServer;
import net.sytaza.testhost.MainLooper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private static JSONObject eventOf(String category) throws Exception {
        // Returns the first received event of that category, or null; requests without an event
        // are skipped.
        for (ReplacementServer.Received r : ReplacementServer.start().received) {
            if (r.event != null && r.event.getJSONObject("event").getString("category").equals(category)) return r.event;
        }
        return null;
    }

    /**
     * Counts sent events by label, so a send made twice counts 2.
     */
    private static int sentWithLabel(String label) throws Exception {
        int n = 0;
        for (ReplacementServer.Received r : ReplacementServer.start().received) {
            if (r.event != null && label.equals(r.event.getJSONObject("event").optString("label"))) n++;
        }
        return n;
    }

    /**
     * Drops the tracker, as the end of the process does; the next getInstance makes a new one. Done
     * before each test too: the one of an earlier test awaits replies that its main looper dropped.
     */
    @Before
    public void dropTracker() throws Exception {
        // The field is private and static, hence reflection and set(null, ...).
        Field instance = AnalyticsTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eventReachesTheServerAsJsonAndLeavesTheQueue() throws Exception {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());
        tracker.trackEvent("Payment", "Valid coupon entered", "pro", 1L);
        // Waits for the queue to empty, which shows the server's reply came back.
        MainLooper.runUntil(() -> tracker.pendingEvents.isEmpty());
        JSONObject event = eventOf("Payment");
        assertEquals(2, event.getInt("logversion"));
        assertEquals("Valid coupon entered", event.getJSONObject("event").getString("action"));
        assertEquals(1, event.getJSONObject("event").getLong("value"));
    }

    @Test
    public void eventsTrackedInQuickSuccessionAreSentOnceEachAndLeaveTheQueue() throws Exception {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());
        tracker.trackEvent("MainActivity", "AppRater", "accepted", 1L);
        tracker.trackEvent("MainActivity", "AppRater", "dismissed", 1L);
        MainLooper.runUntil(() -> tracker.pendingEvents.isEmpty());
        assertEquals(1, sentWithLabel("accepted"));
        assertEquals(1, sentWithLabel("dismissed"));
    }

    @Test
    public void anEventWhoseReplyHasNotComeOutlivesTheProcess() throws Exception {
        AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication()).trackEvent("MainActivity", "AppRater", "postponed", 1L);
        // Dropped before the main looper ran, so no reply arrived; the new tracker must still hold
        // the event.
        dropTracker();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, tracker.pendingEvents.size());
        assertTrue(tracker.pendingEvents.get(0).payload.contains("postponed"));
    }
}

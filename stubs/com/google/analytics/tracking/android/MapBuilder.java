// Small replacement for Google Analytics v3, keeping the hits it is sent (see README, stubs/).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/** Replacement (see EasyTracker): builds the parameters of one hit. */
public class MapBuilder {

    private final Map<String, String> map = new HashMap<>();

    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
                .set("&ev", value == null ? null : value.toString());
    }

    public MapBuilder set(String name, String value) {
        map.put(name, value);
        return this;
    }

    public Map<String, String> build() {
        return new HashMap<>(map);
    }
}

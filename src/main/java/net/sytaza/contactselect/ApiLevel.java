package net.sytaza.contactselect;

import android.os.Build;

/**
 * Platform features the contact list may use: SearchView and photo thumbnail URIs from API 11,
 * action view expand listeners from API 14
 */
final class ApiLevel {
    private static int level = Build.VERSION.SDK_INT;

    /**
     * Re-reads SDK_INT; level already starts with the same value, so checks made before this call
     * still work.
     */
    static void initialize() {
        level = Build.VERSION.SDK_INT;
    }

    static boolean isNewApi() {
        return level >= Build.VERSION_CODES.HONEYCOMB;
    }

    static boolean isNewerApi() {
        return level >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}

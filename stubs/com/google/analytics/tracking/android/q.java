// Small replacement for Google Analytics v3, keeping the hits it is sent (see README, stubs/).
package com.google.analytics.tracking.android;

/**
 * Replacement (see EasyTracker) for the library's session state under its obfuscated name, as
 * the library's own class s needs it: p is true while a session is open; s closes it.
 */
class q {
    boolean p;
}

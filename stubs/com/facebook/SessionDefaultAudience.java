// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook;

/** Stand-in (see Session): who sees what the app posts. */
public enum SessionDefaultAudience {
    EVERYONE
}

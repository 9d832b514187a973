// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook;

/** Stand-in (see Session): the states of a session. */
public enum SessionState {
    CREATED, OPENING, OPENED, CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }
}

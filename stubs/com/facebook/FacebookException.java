// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook;

/** Stand-in (see Session): a Facebook step that failed. */
public class FacebookException extends RuntimeException {

    public FacebookException() {
    }

    public FacebookException(String message) {
        super(message);
    }
}

// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook;

/** Stand-in (see Session): a Facebook step that the user cancelled. */
public class FacebookOperationCanceledException extends FacebookException {
}

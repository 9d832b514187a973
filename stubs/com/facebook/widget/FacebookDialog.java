// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook.widget;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookException;

/**
 * Stand-in (see com.facebook.Session) for the native share dialog of the Facebook app. That app is
 * not on this machine, so building one fails as in the SDK, and the caller falls back to the web
 * dialog.
 */
public class FacebookDialog {

    private FacebookDialog() {
    }

    public static String getNativeDialogCompletionGesture(Bundle result) {
        return result == null ? null : result.getString("completionGesture");
    }

    public PendingCall present() {
        return new PendingCall();
    }

    /** Told how a native dialog ended. */
    public interface Callback {
        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    /** A native dialog waiting for its result. */
    public static class PendingCall {
    }

    public static class ShareDialogBuilder {

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setLink(String link) {
            return this;
        }

        public FacebookDialog build() {
            throw new FacebookException("the Facebook app is not installed");
        }
    }
}

// Stand-in for the Facebook SDK 3 (see README, stubs/).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK 3 session: sign-in is not rebuilt here. Like the SDK, it reads the
 * app id from the manifest's meta-data com.facebook.sdk.ApplicationId; opening it opens at once,
 * without an account, and tells the callback.
 */
public class Session {

    private static Session activeSession;

    private final String applicationId;
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        applicationId = metaData == null ? null : metaData.getString("com.facebook.sdk.ApplicationId");
        if (applicationId == null) {
            throw new FacebookException("the manifest has no meta-data com.facebook.sdk.ApplicationId");
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * allowLoginUI is ignored: the session goes straight to OPENED with no sign-in, unlike the
     * SDK, which passes through OPENING and a login.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(callback);
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state == SessionState.CLOSED;
    }

    public SessionState getState() {
        return state;
    }

    public void openForRead(OpenRequest request) {
        open(request.callback);
    }

    private void open(StatusCallback callback) {
        state = SessionState.OPENED;
        if (callback != null) {
            callback.call(this, state, null);
        }
    }

    /** Told each time the session's state changes. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /** What a session is opened with. */
    public static class OpenRequest {
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}

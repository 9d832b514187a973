/*
 * Shares a link to the app's store page on Facebook and reports the outcome to ShareResultListener
 * as an int code. The codes are 1 when shared, 2 when cancelled or not confirmed, 3 on error and 4
 * without a network. share() opens or reopens the session with SessionStatusListener as callback,
 * and that listener presents the native or web share dialog. The owning activity has to forward
 * its resume, save-state, activity-result and destroy calls, so UiLifecycleHelper can track the
 * native dialog and deliver its result to the callbacks here.
 */
package net.sytaza.facebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

public class FacebookSharer implements WebDialog.OnCompleteListener,
                                       FacebookDialog.Callback {

  Activity activity;
  UiLifecycleHelper lifecycleHelper;
  ProgressDialog progressDialog;
  private ShareResultListener listener;
  private Session session;
  /**
   * The status callback is created once per sharer and passed to every open request, so login
   * results always reach SessionStatusListener.
   */
  private Session.StatusCallback statusCallback = new SessionStatusListener(
      this);

  public FacebookSharer(Activity activity, Bundle savedState,
      ShareResultListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.session = new Session(activity);
    this.lifecycleHelper = new UiLifecycleHelper(activity, null);
    this.lifecycleHelper.onCreate(savedState);
    // The session built above is replaced by the active session after the helper's onCreate.
    // share() calls methods on it, so it has to be non-null by then.
    this.session = Session.getActiveSession();
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = manager.getActiveNetworkInfo();

    boolean isAvailable = false;
    if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
      isAvailable = true;
    }
    return isAvailable;
  }

  public void share() {
    if (isNetworkAvailable()) {
      // An opened or closed session is reopened through openActiveSession with the login UI
      // allowed. A session that is not yet opening gets a read request with the public default
      // audience. One that is already OPENING is left alone, so login does not start twice.
      if (session.isOpened() || session.isClosed()) {
        session = Session.openActiveSession(activity, true, statusCallback);
      } else if (session.getState() != SessionState.OPENING) {
        Session.OpenRequest openRequest = new Session.OpenRequest(activity).setDefaultAudience(SessionDefaultAudience.EVERYONE).setCallback(statusCallback);
        session.openForRead(openRequest);
      }
    } else {
      // Code 4 means no network connection is active or connecting.
      notifyResult(4);
    }
  }

  public void resume() {
    if (lifecycleHelper != null) {
      lifecycleHelper.onResume();
    }
  }

  public void saveState(Bundle outState) {
    if (lifecycleHelper != null) {
      lifecycleHelper.onSaveInstanceState(outState);
    }
  }

  public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    if (lifecycleHelper != null) {
      // Passing this as the callback routes native dialog results to the onComplete and onError
      // overloads below.
      lifecycleHelper.onActivityResult(requestCode, resultCode, data, this);
    }
  }

  public void destroy() {
    if (lifecycleHelper != null) {
      lifecycleHelper.onDestroy();
    }
  }

  @Override
  public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
    // The native share dialog finished. The gesture "cancel" maps to 2, and anything else,
    // including a missing gesture, maps to 1.
    String gesture = FacebookDialog.getNativeDialogCompletionGesture(data);
    if ("cancel".equals(gesture)) {
      notifyResult(2);
    } else {
      notifyResult(1);
    }

    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onError(final FacebookDialog.PendingCall pendingCall, Exception error, final Bundle data) {
    // A FacebookException that is not a cancel falls back to the web feed dialog with the same
    // link, and its result reaches the Bundle overload of onComplete. The progress dialog stays up
    // until then. A cancel or any other exception reports 3 with the message instead.
    if (error instanceof FacebookException && !(error instanceof FacebookOperationCanceledException)) {
      final Bundle parameters = new Bundle();
      String shareURL = "https://play.google.com/store/apps/details?id="
          + activity.getPackageName();

      parameters.putString("link", shareURL);

      WebDialog builder = (new WebDialog.FeedDialogBuilder(activity, session,
          parameters)).setOnCompleteListener(this).build();
      builder.show();
    } else {
      notifyError(3,
          error.toString());
      if (progressDialog != null) {
        progressDialog.dismiss();
      }
    }
  }

  /**
   * Package-private so SessionStatusListener can report login failures through the same listener.
   */
  void notifyError(int result, String description) {
    if (listener != null) {
      listener.onResult(result, description);
    }
  }

  private void notifyResult(int result) {
    if (listener != null) {
      listener.onResult(result, null);
    }
  }

  @Override
  public void onComplete(Bundle values, FacebookException error) {
    // The web feed dialog finished. A returned post_id means the post was made (1); no post id, a
    // cancel, or any other error all map to 2.
    if (error == null) {
      final String postId = values.getString("post_id");
      if (postId != null) {
        notifyResult(1);
      } else {
        notifyResult(2);
      }
    } else if (error instanceof FacebookOperationCanceledException) {
      notifyResult(2);
    } else {
      notifyResult(2);
    }
    if (progressDialog != null) {
      progressDialog.dismiss();
    }

  }
}

/*
 * Session callback for FacebookSharer. Once the session is open, it shows a progress dialog and
 * presents the native share dialog for the app's store link. When that throws a FacebookException,
 * it falls back to the web feed dialog. A failed login reports 2 for a cancel and 3 for any other
 * exception.
 */
package net.sytaza.facebook;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

class SessionStatusListener implements Session.StatusCallback {
  final FacebookSharer sharer;

  SessionStatusListener(FacebookSharer sharer) {
    this.sharer = sharer;
  }

  @Override
  public void call(Session session, SessionState state, Exception ex) {
    if (state.isOpened()) {
      // The progress dialog is stored on the sharer so whichever completion callback runs can
      // dismiss it.
      sharer.progressDialog = ProgressDialog.show(sharer.activity, "",
          "Loading. Please wait...", true);
      try {
        String shareURL = "https://play.google.com/store/apps/details?id="
            + sharer.activity.getPackageName();
        FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
            sharer.activity)
            .setLink(shareURL)
            .build();

        // Without the lifecycle helper the native dialog's result could not be tracked, so this
        // case is sent into the web fallback below.
        if (sharer.lifecycleHelper == null) {
          throw new FacebookException();
        }
        sharer.lifecycleHelper.trackPendingDialogCall(shareDialog.present());

      } catch (FacebookException fe) {
        // fall back to the web feed dialog
        final Bundle parameters = new Bundle();
        String shareURL = "https://play.google.com/store/apps/details?id="
            + sharer.activity.getPackageName();
        parameters.putString("link", shareURL);
        WebDialog builder = (new WebDialog.FeedDialogBuilder(sharer.activity,
            session, parameters)).setOnCompleteListener(sharer).build();
        builder.show();
      }
    } else if (ex != null) {
      // login failed or was cancelled: the share ends here
      sharer.notifyError(ex instanceof FacebookOperationCanceledException ? 2 : 3, ex.toString());
    }
  }
}

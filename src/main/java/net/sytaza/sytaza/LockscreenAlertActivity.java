/*
 * Shows an alert dialog over the keyguard when a new SSID is reported while the device is locked.
 * showLockscreenAlert starts this activity only if all three strings are given, the SSID differs
 * from the last one alerted, and the keyguard is in restricted input mode. onCreate records that
 * SSID in the static lastSsid so it is not alerted again. It also stores itself in activeInstance
 * so dismissAlert can close it from outside.
 */
package net.sytaza.sytaza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

public class LockscreenAlertActivity extends Activity {

	/**
	 * Written only by onCreate, so a repeated SSID stays suppressed until a different one has been
	 * shown.
	 */
	private static String			lastSsid		= "";
	private static LockscreenAlertActivity	activeInstance	= null;

	public static void showLockscreenAlert(Context context, String newSSID, String msgTitle, String msgBody) {
		KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// Any null argument, a repeated SSID or an unlocked device leads to the logging branch,
		// and nothing is shown.
		if (newSSID != null && msgTitle != null && msgBody != null && !newSSID.equals(lastSsid) && myKM.inKeyguardRestrictedInputMode()) {
			Log.d("LockscreenAlertActivity", "Showing, old: '" + lastSsid + "' new '" + newSSID + " 'locked: "
					+ myKM.inKeyguardRestrictedInputMode());
			Intent alertIntent = new Intent(context, LockscreenAlertActivity.class);
			// NEW_TASK is needed to start from a non-activity context. CLEAR_TOP without SINGLE_TOP
			// finishes a visible alert and makes a new one from this intent, and NO_HISTORY keeps it
			// off the back stack.
			alertIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			alertIntent.putExtra("alertExtraSSID", newSSID);
			alertIntent.putExtra("alertExtraTitle", msgTitle);
			alertIntent.putExtra("alertExtraMessage", msgBody);
			context.startActivity(alertIntent);

		} else {
			Log.d("LockscreenAlertActivity",
					"Bailing out, old: '" + lastSsid + "' new '" + newSSID + "' locked: " + myKM.inKeyguardRestrictedInputMode());
		}
	}

	/**
	 * Finishes the alert and clears the reference. It does nothing if no alert was created or it
	 * was already dismissed.
	 */
	public static void dismissAlert() {
		Log.d("LockscreenAlertActivity", "cancel");
		if (activeInstance != null) {
			activeInstance.finish();
			activeInstance = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String newSSID = intent.getStringExtra("alertExtraSSID");
		String msgTitle = intent.getStringExtra("alertExtraTitle");
		String msgBody = intent.getStringExtra("alertExtraMessage");
		lastSsid = newSSID;
		activeInstance = this;
		Log.d("LockscreenAlertActivity", "Got new value " + newSSID);
		// Lets the window appear over the lock screen and wake the display, since the alert is
		// launched only while the keyguard is up.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(msgTitle);
		builder.setMessage(msgBody);
		// The positive button is handled by ShowSavOnClickListener and cancel by
		// FinishOnClickListener, each given this activity.
		builder.setPositiveButton(R.string.sav_airshout_take, new ShowSavOnClickListener(this));
		builder.setNegativeButton(android.R.string.cancel, new FinishOnClickListener(this));
		builder.create().show();

	}

}

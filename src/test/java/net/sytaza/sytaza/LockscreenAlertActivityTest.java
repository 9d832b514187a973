package net.sytaza.sytaza;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockscreenAlertActivityTest {

	@Test
	public void takeOnTheLockedScreenShowsTheHistory() {
		Context context = RuntimeEnvironment.getApplication();
		// The keyguard reports restricted input, as on a locked screen.
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		LockscreenAlertActivity.showLockscreenAlert(context, "shout", "Anna shouts", "3 images");
		// Read from the application because showLockscreenAlert starts the activity from that
		// context.
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		LockscreenAlertActivity activity = Robolectric.buildActivity(LockscreenAlertActivity.class, alert).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("showSAV", next.getAction());
		assertTrue(activity.isFinishing());
	}
}

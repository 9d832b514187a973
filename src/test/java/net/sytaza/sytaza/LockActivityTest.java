package net.sytaza.sytaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import net.sytaza.libhelperactivities.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockActivityTest {

	private static LockActivity start(Intent intent) {
		return Robolectric.buildActivity(LockActivity.class, intent).setup().get();
	}

	private static void press(Activity activity, int... keys) {
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
		// Unlock comes after the digits; idling the main looper runs the work it posts.
		activity.findViewById(R.id.key_unlock).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pinTypedToLockComesBackAsPassword() {
		// as SelectionFragment asks for it, with request code 2
		LockActivity activity = start(new Intent("net.sytaza.ACTION_LOCK_PIN"));
		press(activity, IdRes.key_1, IdRes.key_2, IdRes.key_3, IdRes.key_4);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1234", shadowOf(activity).getResultIntent().getStringExtra("password"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unlockHandsTheCodeToTheReceive() {
		// as the notification of a locked shout starts it
		LockActivity activity = start(new Intent("net.sytaza.ACTION_UNLOCK_PIN")
				.putExtra("SSID", "shout").putExtra("BSSID", "00:11:22:33:44:55"));
		// Del removes the 5, leaving 9073.
		press(activity, IdRes.key_5, IdRes.key_Del, IdRes.key_9, IdRes.key_0, IdRes.key_7, IdRes.key_3);

		Intent receive = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), receive.getComponent().getClassName());
		assertEquals(MainActivity.RECEIVE_SHOUT_ACTION, receive.getAction());
		assertEquals("9073", receive.getStringExtra("password"));
		assertEquals("shout", receive.getStringExtra("SSID"));
	}

	@Test
	public void passwordTypedToLockComesBack() {
		LockActivity activity = start(new Intent("net.sytaza.ACTION_LOCK_PASS"));
		((EditText) activity.findViewById(IdRes.lockpass_et_password)).setText("Open Sesame");
		// With no keys, only the unlock button is pressed.
		press(activity);

		assertEquals("Open Sesame", shadowOf(activity).getResultIntent().getStringExtra("password"));
	}

	@Test
	public void turnedScreenKeepsOneLockFragment() {
		LockActivity activity = Robolectric.buildActivity(LockActivity.class, new Intent("net.sytaza.ACTION_LOCK_PIN"))
				.setup().recreate().get();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.undlockactivity_fragment_container)).getChildCount());
	}
}

/*
 * Lets the user enter a PIN or password, either to unlock a received shout (mode 0) or to lock a
 * shout before it is sent (mode 1). onCreate first makes sure every code exists, then reads the
 * intent action to choose the fragment type, the mode passed in its arguments and the stored lock
 * type. The fragment reports through the LockScreenListener callbacks, which write the shown type
 * and the edited code to AppSettings. unlockShout then reads the stored code back and either
 * forwards it to MainActivity or returns it as the result.
 */
package net.sytaza.sytaza;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import net.sytaza.lockscreen.LockFragment;
import net.sytaza.lockscreen.LockScreenListener;
import net.sytaza.lockscreen.PasswordLockFragment;
import net.sytaza.lockscreen.PinLockFragment;

public class LockActivity extends FragmentActivity implements LockScreenListener {

	public LockFragment lockFragment;
	// 0 unlocks a received shout, 1 locks a shout to be sent
	private int lockMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_unlock);
		Button unlock = (Button) findViewById(R.id.key_unlock);
		// Runs before any fragment exists, so onLockFragmentShown always finds a code to display.
		initLockDefaults();
		Intent i = getIntent();
		// Carries the mode to the fragment under LockFrag.LOCKORUNLOCK: 0 unlock, 1 lock.
		Bundle b = new Bundle();
		if (i != null) {
			if (i.getAction().equalsIgnoreCase("net.sytaza.ACTION_UNLOCK_PIN")) {
				lockFragment = new PinLockFragment();
				b.putInt("LockFrag.LOCKORUNLOCK", 0);
				lockMode = 0;
				unlock.setText(R.string.UnLockActivity_UNLOCK);
				// Stored lock type 0 means pin and 1 means password, the same index passed to
				// AppSettings code lookups.
				AppSettings.setLockType(this, Constants.LOCK_PIN);
			}
			if (i.getAction().equalsIgnoreCase("net.sytaza.ACTION_UNLOCK_PASS")) {
				lockFragment = new PasswordLockFragment();
				b.putInt("LockFrag.LOCKORUNLOCK", 0);
				unlock.setText(R.string.UnLockActivity_UNLOCK);
				lockMode = 0;
				AppSettings.setLockType(this, Constants.LOCK_PW);
			}
			if (i.getAction().equalsIgnoreCase("net.sytaza.ACTION_LOCK_PIN")) {
				lockFragment = new PinLockFragment();
				b.putInt("LockFrag.LOCKORUNLOCK", 1);
				unlock.setText(R.string.UnLockActivity_LOCK);
				lockMode = 1;
				AppSettings.setLockType(this, Constants.LOCK_PIN);
			}
			if (i.getAction().equalsIgnoreCase("net.sytaza.ACTION_LOCK_PASS")) {
				lockFragment = new PasswordLockFragment();
				b.putInt("LockFrag.LOCKORUNLOCK", 1);
				unlock.setText(R.string.UnLockActivity_LOCK);
				lockMode = 1;
				AppSettings.setLockType(this, Constants.LOCK_PW);

			}
			lockFragment.setArguments(b);
			// A recreated activity gets its fragment back from the saved state.
			if (savedInstanceState == null)
				getSupportFragmentManager().beginTransaction().add(R.id.undlockactivity_fragment_container, lockFragment, "LockActivity.lockfragtag")
						.commit();
		}
	}

	@Override
	public void onShoutRequested() {

	}

	// PagerStuff
	@Override
	public void onPagerReady(VerticalViewPager pager) {

	}

	@Override
	public void onLockFragmentShown(int currentPosition, LockFragment fragment) {

		// The pager position is stored directly as the lock type, so pager order must match the
		// lock type indexes. The fragment is then filled with the current code for that type.
		AppSettings.setLockType(this, currentPosition);
		fragment.setInputText(AppSettings.getCurrentLockValue(this, false));
		Log.v("UnlockActivity", "LockScreenChanged: " + currentPosition);

	}

	@Override
	public void onLockCodeChanged(String LockCode, LockFragment triggerFragment) {
		// Saves the edited code under the type of the fragment that changed it, in the non-default
		// (false) set.
		AppSettings.setLockValue(this, LockCode, triggerFragment.getType(), false);
		Log.v("UnlockActivity", "LockKeychanged, LockSreenID: " + triggerFragment.getType());
	}

	/**
	 * Works as a button click handler. Both modes reuse the launching intent: mode 0 redirects it
	 * to MainActivity with the code as the password extra, while mode 1 adds the code and returns
	 * it. getIntent gives back that same object, so the result carries the password. The activity
	 * finishes either way.
	 */
	public void unlockShout(View view) {
		Log.v("UnlockActivity", "unlock Shout");
		Intent i=getIntent();
		switch (lockMode) {
			case 0:
				i.setClass(this,MainActivity.class);
				i.setAction(MainActivity.RECEIVE_SHOUT_ACTION);
				i.putExtra("password",AppSettings.getLockValue(this, AppSettings.getLockType(this), false));
				Log.v("UnlockActivity", "Unlock shout" + AppSettings.getLockType(this));
				startActivity(i);
			break;
			case 1:
				i.setAction("send_locked_shout");
				i.putExtra("password",AppSettings.getLockValue(this, AppSettings.getLockType(this), false));
				setResult(RESULT_OK,getIntent());
				Log.v("UnlockActivity", "lockshoutr done!");
			break;
		}
		finish();
	}

	/**
	 * An unset lock type (-1) becomes PIN. Each of the two stored sets, selected by the boolean
	 * flag, gets a random 4-character PIN and a random 8-character password wherever one is
	 * missing.
	 */
	private void initLockDefaults() {
		if (AppSettings.getLockType(this) == -1) {
			Log.d("UnlockActivity", "Init CurrentLockTypeScren: ");
			AppSettings.setLockType(this, Constants.LOCK_PIN);
		}
		Log.v("UnlockActivity", "Current PIN set: " + (AppSettings.getLockValue(this, Constants.LOCK_PIN, true) != null));
		// missing codes get random defaults
		if (AppSettings.getLockValue(this, Constants.LOCK_PIN, true) == null) {
			String pin = AppUtils.generateRandomString(4, 0);
			Log.d("UnlockActivity", "Init PIN");
			AppSettings.setLockValue(this, pin, Constants.LOCK_PIN, true);
		}
		if (AppSettings.getLockValue(this, Constants.LOCK_PW, true) == null) {
			String pin = AppUtils.generateRandomString(8, 4);
			Log.d("UnlockActivity", "Init  PASS");
			AppSettings.setLockValue(this, pin, Constants.LOCK_PW, true);
		}
		if (AppSettings.getLockValue(this, Constants.LOCK_PIN, false) == null) {
			String pin = AppUtils.generateRandomString(4, 0);
			Log.d("UnlockActivity", "Init PIN");
			AppSettings.setLockValue(this, pin, Constants.LOCK_PIN, false);
		}
		if (AppSettings.getLockValue(this, Constants.LOCK_PW, false) == null) {
			String pin = AppUtils.generateRandomString(8, 4);
			Log.d("UnlockActivity", "Init  PASS");
			AppSettings.setLockValue(this, pin, Constants.LOCK_PW, false);
		}
	}
}

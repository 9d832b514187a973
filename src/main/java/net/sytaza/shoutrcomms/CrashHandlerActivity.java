/*
 * Takes the crash text that CommDispatcher passes in when native code reports a crash and rethrows
 * it from onCreate as a RuntimeException, so the failure surfaces as an ordinary Java crash.
 */
package net.sytaza.shoutrcomms;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class CrashHandlerActivity extends Activity
{
	public static final String ETXRA_MSG = "crashMsg";
	private static final String TAG = "CrashHandler";
	
	public static final String ACTION_CRASH = "net.sytaza.shoutrcomms.CRASH";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate");
		final String message = getIntent().getStringExtra(ETXRA_MSG);
		throw new RuntimeException(message);
	}
}

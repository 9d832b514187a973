package net.sytaza.settings;

import android.content.Context;
import android.content.SharedPreferences;

import net.sytaza.sytaza.Constants;

/**
 * Flags of the app's own flow, kept in the app's preferences beside AppSettings.
 */
public class SettingsFlags {

	/**
	 * @return true once the tutorial was finished, default false
	 */
	public static boolean isTutorialDone(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return storage.getBoolean("tutorialDone", false);
	}

	public static void setTutorialDone(Context context, boolean done) {
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putBoolean("tutorialDone", done);
		ed.commit();
	}
}

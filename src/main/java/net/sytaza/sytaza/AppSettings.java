package net.sytaza.sytaza;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

	/**
	 * Stores a lock secret for the send side (tx true) or the receive side. lockValue must not be
	 * null, because it is trimmed. A QR lock writes the same key for both sides.
	 */
	public static void setLockValue(Context context, String lockValue,
			int lockType, boolean tx) {

		// get preference
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		if (tx)
			ed.putString(getLockTxKey(lockType), lockValue.trim());
		else
			ed.putString(getLockRxKey(lockType), lockValue.trim());
		// commit writes synchronously before returning; its result is ignored.
		ed.commit();
	}

	public static void setLockType(Context context, int lockType) {

		// get preference
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putInt("locktype", lockType);
		ed.commit();
	}

	/**
	 * Returns -1 when no lock type was ever stored; -1 matches none of the Constants.LOCK_*
	 * values.
	 */
	public static int getLockType(Context context) {

		// get preference and return value
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return storage.getInt("locktype", -1);
	}

	/**
	 * 
	 * @param context
	 *            app con text to access the settings
	 * @param tx
	 *            if true it returns the TX value otherwise the RX value
	 * @return null if missing
	 */
	public static String getCurrentLockValue(Context context, boolean tx) {

		// get preference and return value
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// The key comes from the stored lock type, so changing the type switches which secret is
		// read without moving any values.
		if (tx)
			return storage.getString(getLockTxKey(getLockType(context)), null);
		else
			return storage.getString(getLockRxKey(getLockType(context)), null);
	}

	/**
	 * 
	 * @param context
	 *            app context to access the settings
	 * @param lockType
	 *            refers to one of the {@code Constants.LOCK_*} values
	 * @param tx
	 *            if true it returns the TX value otherwise the RX value
	 * @return null if missing
	 */
	public static String getLockValue(Context context, int lockType,
			boolean tx) {

		// get preference and return value
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// For LOCK_QR, the tx and rx flags read the same key.
		if (tx)
			return storage.getString(getLockTxKey(lockType), null);
		else
			return storage.getString(getLockRxKey(lockType), null);

	}

	/**
	 * get the sytaza username (nickname)
	 * 
	 * @param context
	 *            context to access the settings
	 * @return null if not set
	 */
	public static String getUserName(Context context) {

		// get preference and return value
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Null until setUserName has run once.
		return storage.getString("userName", null);
	}

	/**
	 * set the sytaza username (nickname)
	 * 
	 * @param context
	 *            context to access the settings
	 */
	public static void setUserName(Context context, String userName) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putString("userName", userName);
		ed.commit();
	}

	/**
	 * set if the customer survey dialog should be shown
	 * 
	 * @param context
	 *            appcontext to access settings
	 * @param show
	 *            bool to set as value
	 */
	public static void setShowCustSurveyDialog(Context context, boolean show) {
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putBoolean("showCustSurveyDialog", show);
		ed.commit();
	}

	/**
	 * Defaults to false when the key has never been written.
	 */
	public static boolean getWifiOffOnInit(Context context) {

		// get stored value and return
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return storage.getBoolean("wifiOffOnInit", false);
	}

	public static void setWifiOffOnInit(Context context, boolean wifiOff) {

		// get preference
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putBoolean("wifiOffOnInit", wifiOff);
		ed.commit();
	}

	// private helper methods
	private static String getLockTxKey(int lockType) {

		String key = "";

		// translate locktype into preference key
		if (lockType == Constants.LOCK_PIN)
			key = "lock_pin_tx";
		else if (lockType == Constants.LOCK_PW)
			key = "lock_password_tx";
		else if (lockType == Constants.LOCK_PATTERN)
			key = "lock_pattern_tx";
		else if (lockType == Constants.LOCK_QR)
			key = "lock_qr";
		
		return key;
	}

	/**
	 * Receive-side counterpart of getLockTxKey; only LOCK_QR maps to the same key on both sides.
	 */
	private static String getLockRxKey(int lockType) {

		String key = "";

		// translate locktype into preference key
		if (lockType == Constants.LOCK_PIN)
			key = "lock_pin_rx";
		else if (lockType == Constants.LOCK_PW)
			key = "lock_password_rx";
		else if (lockType == Constants.LOCK_PATTERN)
			key = "lock_pattern_rx";
		else if (lockType == Constants.LOCK_QR)
			key = "lock_qr";

		return key;
	}

	/**
	 * set the cumulative TX counter value
	 * 
	 * @param context
	 *            context to access the settings
	 * @param value
	 *            the counter value to store
	 */
	public static void setCumulativeTX(Context context, long value) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putLong("cumulativeTX", value);
		ed.commit();
	}

	/**
	 * get the cumulative TX counter value
	 * 
	 * @param context
	 *            context to access the settings
	 * @return the stored value, default 0
	 */
	public static long getCumulativeTX(Context context) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Reads as 0 until setCumulativeTX stores a value.
		return storage.getLong("cumulativeTX", 0);
	}

	/**
	 * set the cumulative RX counter value
	 * 
	 * @param context
	 *            context to access the settings
	 * @param value
	 *            the counter value to store
	 */
	public static void setCumulativeRX(Context context, long value) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putLong("cumulativeRX", value);
		ed.commit();
	}

	/**
	 * get the cumulative RX counter value
	 * 
	 * @param context
	 *            context to access the settings
	 * @return the stored value, default 0
	 */
	public static long getCumulativeRX(Context context) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		return storage.getLong("cumulativeRX", 0);
	}

	/**
	 * get if the service should scan and display receivable shoutrs in
	 * background while the app is in background
	 * 
	 * @param context
	 *            context to access the settings
	 * @return preference, default true
	 */
	public static boolean getDoBackgroundScan(Context context) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so background scanning is on until it is turned off.
		return storage.getBoolean("doBackgroundScan", true);
	}

	/**
	 * set if the service should scan and display receivable shoutrs in
	 * background while the app is in background
	 * 
	 * @param context
	 *            context to access the settings
	 * @param doSet
	 *            the preference value to set
	 */
	public static void setDoBackgroundScan(Context context, boolean doSet) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putBoolean("doBackgroundScan", doSet);
		ed.commit();
	}

	/**
	 * toggle if the service should scan and display receivable shoutrs in
	 * background while the app is in background
	 * 
	 * @param context
	 *            context to access the settings
	 */
	public static void toggleBackgroundScan(Context context) {

		// Reads, then writes. Starting from the default true, the first toggle stores false.
		boolean doSet = !getDoBackgroundScan(context);
		setDoBackgroundScan(context, doSet);
	}

	/**
	 * get if we should use a secondary external storage for storing received
	 * files
	 * 
	 * @param context
	 *            Application context
	 * @return preference, default false
	 */
	public static boolean getUseSecondaryExternalStorage(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// The getter and setter must use exactly this key string; already saved settings depend on
		// it.
		return storage.getBoolean("useSecondaryExtnernalStorage", false);
	}

	/**
	 * set if we should use a secondary external storage for storing received
	 * files
	 * 
	 * @param context
	 *            Application context
	 * @param use
	 *            if true store to secondary external storage if available
	 */
	public static void setUseSecondaryExternalStorage(Context context,
			boolean use) {

		SharedPreferences storage = context.getSharedPreferences(
				Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = storage.edit();
		ed.putBoolean("useSecondaryExtnernalStorage", use);
		ed.commit();
	}

	/**
	 * toggle if we should use a secondary external storage for storing received
	 * files
	 * 
	 * @param context
	 *            Application context
	 */
	public static void toggleSecondaryExternalStorage(Context context) {

		boolean use = !getUseSecondaryExternalStorage(context);
		setUseSecondaryExternalStorage(context, use);
	}

}

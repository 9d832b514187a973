/*
 * Shared names and codes: the preferences file name and the four lock type codes that AppSettings
 * turns into preference keys.
 */
package net.sytaza.sytaza;

public final class Constants {

	public static final String SYTAZA_SHARED_PREFS_NAME = "SytazaPrefs";

	// lock types
	public static final int LOCK_PIN = 0;
	public static final int LOCK_PW = 1;
	public static final int LOCK_PATTERN = 2;
	public static final int LOCK_QR = 3;
}

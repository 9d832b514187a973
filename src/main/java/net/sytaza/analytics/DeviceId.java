/*
 * Provides a per-install device identifier kept in an app-private file. The file is created once,
 * from the system Android ID or, when that is unusable, from a random value. The result is then
 * held in a static cache, so the file is read at most once per process while reads succeed.
 */
package net.sytaza.analytics;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.SecureRandom;

class DeviceId {

	/**
	 * Filled by the first successful getDeviceId call and returned unchanged afterwards for the
	 * life of the process.
	 */
	private static String cachedId = null;
	
	public synchronized static String getDeviceId(Context context) {
		if (cachedId == null) {
			File idFile = new File(context.getFilesDir(), "device.id");
			try {
				// An empty file counts as missing, so a truncated file is regenerated on the next
				// call instead of yielding an empty id.
				if (!idFile.exists() || idFile.length() == 0)
					writeIdFile(idFile, context);
				cachedId = readIdFile(idFile);
			}
			catch (Exception e) {
				// fall back to the system android id
				cachedId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}
		}
		return cachedId;
	}
	
	
	private static String readIdFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}
	
	private static void writeIdFile(File file, Context context) throws IOException {
		FileOutputStream f = new FileOutputStream(file);
		String id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The system id is replaced by 64 random bits in hex when it is null, shorter than 15
		// characters, or equal to one fixed value. toString(16) drops leading zeros, so the random
		// id can be shorter than 16 digits.
		if (id == null || id.equals("9774d56d682e549c") || id.length() < 15) {
			SecureRandom random = new SecureRandom();
			id = new BigInteger(64, random).toString(16);
		}
		f.write(id.getBytes());
		f.close();
	}

}

package net.sytaza.wifi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;

public class RssiScoring {
	/**
	 * Determine if Airplane mode is currently on/off.
	 *
	 * @param context
	 * @return true - if Airplane mode on, otherwise false
	 */
	@SuppressLint( "InlinedApi" )
	public static boolean isAirplaneModeOn( Context context )
	{
		// From JELLY_BEAN_MR1 the airplane-mode key lives under Settings.Global. A missing value
		// reads as 0, meaning off.
		if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 )
			return Settings.System.getInt( context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0 ) != 0;
		else
			return Settings.System.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
	}

	/**
	 * Each byte becomes two lowercase hex digits, top half first, with no separators. For example
	 * {0x0A, 0xF3} gives "0af3"; an empty array gives "".
	 */
	static String toHexString(byte[] array)
	{ 
        final StringBuffer toret = new StringBuffer();
        int     i = 0;
        while (i < array.length) {
            // After >>> on the sign-extended int, & 0xf keeps just the top four bits of the byte.
            int half = (array[i] >>> 4) & 0xf;
            //top half of byte first, then bottom half
                int count = 0;

                while (true) {
                 if ((half >= 0 && half <= 9)) {
                  toret.append((char) ('0' + half));
                 } else {
                  toret.append((char) ('a' + (half - 10)));
                  }
                   half = array[i] & 0xf;//bottom half of byte
                   if (count < 1)
                   count++;
                   else
                   break;
                }
           i++;
        }
        return toret.toString();
    }

	/**
	 * Looks only at fields declared on clazz itself, not inherited ones.
	 */
	static Field getAccessibleField( Class clazz, String field_name ) throws NoSuchFieldException
	{
		Field f = clazz.getDeclaredField( field_name );
		f.setAccessible( true );
		return f;
	}

	public static String unquote( String s )
	{
		// Needs at least three characters, so a bare pair of quotes is returned unchanged; null is
		// returned as null.
		if ( s != null && s.length() > 2 && s.charAt( 0 ) == '"' && s.charAt( s.length() - 1 ) == '"' )
			return s.substring( 1, s.length() - 1 );
		else
			return s;
	}

	public static double rssiToQuality( int RSSI )
	{
		// Maps to (0,1) centred on -60: -60 gives 0.5, -40 gives about 0.88, -80 about 0.12.
		int normal_RSSI = RSSI + 60;
		// scaled by 20
		return ( Math.tanh( (double) normal_RSSI / 20 ) + 1 ) / 2;
	}
}

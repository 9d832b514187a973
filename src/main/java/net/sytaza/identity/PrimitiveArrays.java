/*
 * Converts between long[] and Long[] element by element, passing a null array through as null; a
 * null element fails when unboxed. Also holds the uppercase hex digit characters.
 */
package net.sytaza.identity;

public class PrimitiveArrays {

	// converter helper
	public static long[] unboxLongs(final Long[] array) {
		if (array != null) {
			final long[] tmp = new long[array.length];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = array[i];
			}

			return tmp;
		}
		return null;
	}

	// converter helper
	public static Long[] boxLongs(final long[] array) {
		if (array != null) {
			final Long[] tmp = new Long[array.length];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = array[i];
			}

			return tmp;
		}
		return null;
	}
	
	protected final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
}

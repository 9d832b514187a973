/*
 * Receives which rating-dialog choice was made, as one of the three int result codes.
 */
package com.lorrorix.customviews;

public interface RateCallback {
    public static final int RATE_RESULT = 0;
    public static final int REMIND_LATER_RESULT = 1;
    public static final int NO_THANKS_RESULT = 2;

    public void onResult(int result);
}

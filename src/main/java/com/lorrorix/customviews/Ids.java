/*
 * Holds named integer constants for the custom views package; being static final, they are
 * compile-time constants.
 */
package com.lorrorix.customviews;

public final class Ids {
	public static final int abc_max_action_buttons = 2131427328;
	public static final int spb_default_sections_count = 2131427334;
	public static final int spb_default_interpolator = 2131427335;
	public static final int first = 2131427336;
	public static final int second = 2131427337;
	public static final int third = 2131427338;
	public static final int four = 2131427339;
}

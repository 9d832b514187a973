/*
 * Maps drawable-named keys to int identifiers in the 0x7f06 block, to be read by field name from
 * other code. Most are literal compile-time constants. camera_symbol, contact_symbol and
 * music_symbol are blank finals set in the static block, and empty takes its value from another
 * class's field.
 */
package net.sytaza.libhelperactivities;

public final class DrawableRes {
	public static final int calendar = 0x7f060002;
	public static final int calendar_symbol = 0x7f060003;
	public static final int camera = 0x7f060004;
	/**
	 * This field is a blank final, not a compile-time constant, so it cannot be used as a switch
	 * case label.
	 */
	public static final int camera_symbol;
	public static final int circle = 0x7f060006;
	public static final int circle_expand = 0x7f060007;
	public static final int circle_video_symbol = 0x7f060008;
	public static final int contact = 0x7f060009;
	public static final int contact_symbol;
	public static final int done = 0x7f06000b;
	public static final int dropzone_private = 0x7f06000c;
	public static final int dropzone_private_land = 0x7f06000d;
	public static final int dropzone_public = 0x7f06000e;
	public static final int dropzone_public_land = 0x7f06000f;
	public static final int dz_private = 0x7f060010;
	public static final int dz_public = 0x7f060011;
	/** The thumbnail placeholder; no number is given for it, so it holds the generated value. */
	public static final int empty = net.sytaza.sytaza.R.drawable.empty;
	public static final int error = 0x7f060013;
	public static final int file = 0x7f060014;
	public static final int file_symbol = 0x7f060015;
	public static final int filenotfound = 0x7f060016;
	public static final int files = 0x7f060017;
	public static final int files_symbol = 0x7f060018;
	public static final int icon_private = 0x7f060019;
	public static final int icon_public = 0x7f06001a;
	public static final int msmadi = 0x7f06001b;
	public static final int music = 0x7f06001c;
	public static final int music_symbol;
	public static final int newnet = 0x7f06001e;
	public static final int newvlassic = 0x7f06001f;
	public static final int robotolight = 0x7f060021;
	public static final int text = 0x7f060023;
	public static final int text_symbol = 0x7f060024;
	public static final int trash_closed = 0x7f060025;
	public static final int trash_closed2 = 0x7f060026;
	public static final int trash_open = 0x7f060027;
	public static final int video = 0x7f060029;
	public static final int video_symbol = 0x7f06002a;
	public static final int wave = 0x7f06002b;
	public static final int wave180 = 0x7f06002c;

	static {
		// 2131099653 is 0x7f060005, between camera (0x7f060004) and circle (0x7f060006).
		camera_symbol = 2131099653;
		// 2131099658 is 0x7f06000a, between contact (0x7f060009) and done (0x7f06000b).
		contact_symbol = 2131099658;
		// 2131099677 is 0x7f06001d, between music (0x7f06001c) and newnet (0x7f06001e).
		music_symbol = 2131099677;
	}
}

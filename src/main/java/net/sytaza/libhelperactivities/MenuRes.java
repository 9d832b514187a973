/*
 * Holds four menu identifiers in the 0x7f0e block, all blank finals set once in the static block,
 * so none of them is a compile-time constant.
 */
package net.sytaza.libhelperactivities;

public final class MenuRes {
	public static final int contact_list_menu;
	public static final int contextual_actions;
	public static final int imageselect_actionbar;
	public static final int musicselect_actionbar;

	static {
		// 2131623936 is 0x7f0e0000; the other three are 0x7f0e0002, 0x7f0e0003 and 0x7f0e0005.
		contact_list_menu = 2131623936;
		contextual_actions = 2131623938;
		imageselect_actionbar = 2131623939;
		musicselect_actionbar = 2131623941;
	}
}

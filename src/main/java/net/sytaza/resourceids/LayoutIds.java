/*
 * Holds int constants with fixed values, one per name. All share the 0x7f03 high half, and the low
 * halves run 0x0000 to 0x0016, then 0x0024 to 0x0031, then 0x0059 and 0x006d.
 */
package net.sytaza.resourceids;

/**
 * These are compile-time constants, so their values are copied into each class that uses them when
 * that class is compiled; changing one here means rebuilding those classes too.
 */
public final class LayoutIds 
{
	/**
	 * Entries appear in ascending value order, which here matches alphabetical order, and each
	 * value occurs once.
	 */
	public static final int abc_action_bar_title_item=0x7f030000;
	public static final int abc_action_bar_up_container=0x7f030001;
	public static final int abc_action_bar_view_list_nav_layout=0x7f030002;
	public static final int abc_action_menu_item_layout=0x7f030003;
	public static final int abc_action_menu_layout=0x7f030004;
	public static final int abc_action_mode_bar=0x7f030005;
	public static final int abc_action_mode_close_item_material=0x7f030006;
	public static final int abc_activity_chooser_view=0x7f030007;
	public static final int abc_activity_chooser_view_include=0x7f030008;
	public static final int abc_activity_chooser_view_list_item=0x7f030009;
	public static final int abc_expanded_menu_layout=0x7f03000a;
	public static final int abc_list_menu_item_checkbox=0x7f03000b;
	public static final int abc_list_menu_item_icon=0x7f03000c;
	public static final int abc_list_menu_item_layout=0x7f03000d;
	public static final int abc_list_menu_item_radio=0x7f03000e;
	public static final int abc_popup_menu_item_layout=0x7f03000f;
	public static final int abc_screen_content_include=0x7f030010;
	public static final int abc_screen_simple=0x7f030011;
	public static final int abc_screen_simple_overlay_action_mode=0x7f030012;
	public static final int abc_screen_toolbar=0x7f030013;
	public static final int abc_search_dropdown_item_icons_2line=0x7f030014;
	public static final int abc_search_view=0x7f030015;
	public static final int abc_simple_dropdown_hint=0x7f030016;
	/**
	 * The value jumps from 0x0016 to 0x0024, so the numbers are not consecutive and cannot be
	 * worked out from a position in the list.
	 */
	public static final int com_facebook_friendpickerfragment=0x7f030024;
	public static final int com_facebook_login_activity_layout=0x7f030025;
	public static final int com_facebook_picker_activity_circle_row=0x7f030026;
	public static final int com_facebook_picker_checkbox=0x7f030027;
	public static final int com_facebook_picker_image=0x7f030028;
	public static final int com_facebook_picker_list_row=0x7f030029;
	public static final int com_facebook_picker_list_section_header=0x7f03002a;
	public static final int com_facebook_picker_search_box=0x7f03002b;
	public static final int com_facebook_picker_title_bar=0x7f03002c;
	public static final int com_facebook_picker_title_bar_stub=0x7f03002d;
	public static final int com_facebook_placepickerfragment=0x7f03002e;
	public static final int com_facebook_placepickerfragment_list_row=0x7f03002f;
	public static final int com_facebook_search_bar_layout=0x7f030030;
	public static final int com_facebook_usersettingsfragment=0x7f030031;
	/**
	 * list_item also exists in ViewIds with a different value, so qualify it with the class name
	 * to tell the two apart.
	 */
	public static final int list_item=0x7f030059;
	public static final int support_simple_spinner_dropdown_item=0x7f03006d;
}

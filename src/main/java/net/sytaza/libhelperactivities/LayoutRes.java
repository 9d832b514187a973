/*
 * Gives int identifiers for layout-named entries, all literals in the 0x7f03 block from 0x7f030000
 * to 0x7f03006f. Each is a compile-time constant that callers inline and can switch on. The class
 * holds only these static fields and has no static initializer, so there is no state and reading a
 * field runs no code here.
 */
package net.sytaza.libhelperactivities;

/**
 * The values have gaps. The abc_ entries fill 0x7f030000 to 0x7f030016 without a break, then
 * act_contact_details is 0x7f030017 and act_imagepager jumps to 0x7f03001b. The numbers therefore
 * cannot be used as indexes into an array sized by the field count.
 */
public final class LayoutRes {
	public static final int abc_action_bar_title_item = 0x7f030000;
	public static final int abc_action_bar_up_container = 0x7f030001;
	public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
	public static final int abc_action_menu_item_layout = 0x7f030003;
	public static final int abc_action_menu_layout = 0x7f030004;
	public static final int abc_action_mode_bar = 0x7f030005;
	public static final int abc_action_mode_close_item_material = 0x7f030006;
	public static final int abc_activity_chooser_view = 0x7f030007;
	public static final int abc_activity_chooser_view_include = 0x7f030008;
	public static final int abc_activity_chooser_view_list_item = 0x7f030009;
	public static final int abc_expanded_menu_layout = 0x7f03000a;
	public static final int abc_list_menu_item_checkbox = 0x7f03000b;
	public static final int abc_list_menu_item_icon = 0x7f03000c;
	public static final int abc_list_menu_item_layout = 0x7f03000d;
	public static final int abc_list_menu_item_radio = 0x7f03000e;
	public static final int abc_popup_menu_item_layout = 0x7f03000f;
	public static final int abc_screen_content_include = 0x7f030010;
	public static final int abc_screen_simple = 0x7f030011;
	public static final int abc_screen_simple_overlay_action_mode = 0x7f030012;
	public static final int abc_screen_toolbar = 0x7f030013;
	public static final int abc_search_dropdown_item_icons_2line = 0x7f030014;
	public static final int abc_search_view = 0x7f030015;
	public static final int abc_simple_dropdown_hint = 0x7f030016;
	public static final int act_contact_details = 0x7f030017;
	public static final int act_imagepager = 0x7f03001b;
	public static final int act_musicselect_main = 0x7f03001d;
	public static final int com_facebook_friendpickerfragment = 0x7f030024;
	public static final int com_facebook_login_activity_layout = 0x7f030025;
	public static final int com_facebook_picker_activity_circle_row = 0x7f030026;
	public static final int com_facebook_picker_checkbox = 0x7f030027;
	public static final int com_facebook_picker_image = 0x7f030028;
	public static final int com_facebook_picker_list_row = 0x7f030029;
	public static final int com_facebook_picker_list_section_header = 0x7f03002a;
	public static final int com_facebook_picker_search_box = 0x7f03002b;
	public static final int com_facebook_picker_title_bar = 0x7f03002c;
	public static final int com_facebook_picker_title_bar_stub = 0x7f03002d;
	public static final int com_facebook_placepickerfragment = 0x7f03002e;
	public static final int com_facebook_placepickerfragment_list_row = 0x7f03002f;
	public static final int com_facebook_search_bar_layout = 0x7f030030;
	public static final int com_facebook_usersettingsfragment = 0x7f030031;
	public static final int contact_list_fragment = 0x7f030032;
	public static final int contact_list_item = 0x7f030033;
	public static final int contact_main = 0x7f030034;
	public static final int file_browser_preparefiles = 0x7f030037;
	public static final int file_dialog_folderbutton = 0x7f030038;
	public static final int file_dialog_item = 0x7f030039;
	public static final int file_dialog_main = 0x7f03003a;
	/**
	 * frag_lock_pass through frag_lock_select are consecutive, 0x7f03003b to 0x7f03003f, in name
	 * order.
	 */
	public static final int frag_lock_pass = 0x7f03003b;
	public static final int frag_lock_pattern = 0x7f03003c;
	public static final int frag_lock_pin = 0x7f03003d;
	public static final int frag_lock_qr = 0x7f03003e;
	public static final int frag_lock_select = 0x7f03003f;
	public static final int imagepager_main = 0x7f03004d;
	public static final int imageselect_frag_images = 0x7f03004e;
	public static final int imageselect_grid_item = 0x7f03004f;
	public static final int imageselect_main = 0x7f030050;
	/**
	 * This list_item (0x7f030059) shares its name with IdRes.list_item (0x7f0c003d). Importing
	 * both fields statically would make the bare name ambiguous and fail to compile where it is
	 * used.
	 */
	public static final int list_item = 0x7f030059;
	public static final int listview_item_row = 0x7f03005a;
	/**
	 * The four musicselect_ layouts run consecutively from 0x7f03005b to 0x7f03005e.
	 */
	public static final int musicselect_frag_grid = 0x7f03005b;
	public static final int musicselect_frag_list = 0x7f03005c;
	public static final int musicselect_grid_item = 0x7f03005d;
	public static final int musicselect_listview_item = 0x7f03005e;
	public static final int support_simple_spinner_dropdown_item = 0x7f03006d;
	/**
	 * At 0x7f03006f this is the highest value in the class.
	 */
	public static final int view_pin = 0x7f03006f;
}

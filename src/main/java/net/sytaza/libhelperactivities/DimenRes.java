/*
 * Names int identifiers for dimension-named entries, so other code can refer to them by field
 * rather than by number. Every literal here has the upper half 0x7f0a, which makes it a
 * compile-time constant that the compiler copies into each class reading it. Three fields,
 * imageselect_griditem_size, musicselect_gridsvg_size and musicselect_listitem_width, are blank
 * finals filled in by the static block, so reading one of them initializes this class first.
 * Nothing changes after initialization, and no call order is needed.
 */
package net.sytaza.libhelperactivities;

/**
 * Every member is static, so callers read values as DimenRes.name and no instance holds any state.
 */
public final class DimenRes {
	/**
	 * Because a literal value is inlined into each reader at compile time, a class that reads a
	 * field keeps the old number after a change here until that class is recompiled too.
	 */
	public static final int abc_action_bar_default_height_material = 0x7f0a0014;
	public static final int abc_action_bar_default_padding_material = 0x7f0a0015;
	public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0a0016;
	/**
	 * Fields are in name order, not value order: the value drops from 0x7f0a0016 on the line above
	 * to 0x7f0a0005, then to 0x7f0a0004 and 0x7f0a0003. A neighbour in the file is therefore not a
	 * neighbour in value.
	 */
	public static final int abc_action_bar_progress_bar_size = 0x7f0a0005;
	public static final int abc_action_bar_stacked_max_height = 0x7f0a0004;
	public static final int abc_action_bar_stacked_tab_max_width = 0x7f0a0003;
	public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f0a0018;
	public static final int abc_action_bar_subtitle_top_margin_material = 0x7f0a0017;
	public static final int abc_action_button_min_height_material = 0x7f0a001b;
	public static final int abc_action_button_min_width_material = 0x7f0a001a;
	public static final int abc_action_button_min_width_overflow_material = 0x7f0a0019;
	public static final int abc_config_prefDialogWidth = 0x7f0a0002;
	public static final int abc_control_inset_material = 0x7f0a0010;
	public static final int abc_control_padding_material = 0x7f0a0011;
	public static final int abc_dropdownitem_icon_width = 0x7f0a000b;
	public static final int abc_dropdownitem_text_padding_left = 0x7f0a0009;
	public static final int abc_dropdownitem_text_padding_right = 0x7f0a000a;
	public static final int abc_panel_menu_list_width = 0x7f0a0006;
	public static final int abc_search_view_preferred_width = 0x7f0a0008;
	public static final int abc_search_view_text_min_width = 0x7f0a0007;
	public static final int abc_text_size_body_1_material = 0x7f0a0025;
	public static final int abc_text_size_body_2_material = 0x7f0a0024;
	public static final int abc_text_size_button_material = 0x7f0a0027;
	public static final int abc_text_size_caption_material = 0x7f0a0026;
	/**
	 * The display sizes run in reverse, from display_4 at 0x7f0a001c up to display_1 at
	 * 0x7f0a001f, so the digit in a name cannot be added to another field to reach it.
	 */
	public static final int abc_text_size_display_1_material = 0x7f0a001f;
	public static final int abc_text_size_display_2_material = 0x7f0a001e;
	public static final int abc_text_size_display_3_material = 0x7f0a001d;
	public static final int abc_text_size_display_4_material = 0x7f0a001c;
	public static final int abc_text_size_headline_material = 0x7f0a0020;
	public static final int abc_text_size_large_material = 0x7f0a0028;
	public static final int abc_text_size_medium_material = 0x7f0a0029;
	public static final int abc_text_size_menu_material = 0x7f0a0023;
	public static final int abc_text_size_small_material = 0x7f0a002a;
	public static final int abc_text_size_subhead_material = 0x7f0a0022;
	public static final int abc_text_size_subtitle_material_toolbar = 0x7f0a0013;
	public static final int abc_text_size_title_material = 0x7f0a0021;
	public static final int abc_text_size_title_material_toolbar = 0x7f0a0012;
	/**
	 * This field (0x7f0a0077) and abc_action_bar_default_height_material (0x7f0a0014) are separate
	 * entries with different values, and reading one never yields the other.
	 */
	public static final int action_bar_default_height = 0x7f0a0077;
	public static final int action_bar_icon_vertical_padding = 0x7f0a0078;
	public static final int action_bar_subtitle_bottom_margin = 0x7f0a007c;
	public static final int action_bar_subtitle_text_size = 0x7f0a007a;
	public static final int action_bar_subtitle_top_margin = 0x7f0a007b;
	public static final int action_bar_title_text_size = 0x7f0a0079;
	public static final int action_button_min_width = 0x7f0a008e;
	public static final int activity_chooser_popup_min_width = 0x7f0a0083;
	public static final int alert_dialog_button_bar_height = 0x7f0a0076;
	public static final int alert_dialog_title_height = 0x7f0a0075;
	public static final int app_icon_size = 0x7f0a0049;
	public static final int button_padding = 0x7f0a00a6;
	public static final int com_facebook_loginview_compound_drawable_padding = 0x7f0a0040;
	public static final int com_facebook_loginview_padding_bottom = 0x7f0a003f;
	public static final int com_facebook_loginview_padding_left = 0x7f0a003c;
	public static final int com_facebook_loginview_padding_right = 0x7f0a003d;
	public static final int com_facebook_loginview_padding_top = 0x7f0a003e;
	public static final int com_facebook_loginview_text_size = 0x7f0a0041;
	public static final int com_facebook_picker_divider_width = 0x7f0a0039;
	public static final int com_facebook_picker_place_image_size = 0x7f0a0038;
	public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0a0044;
	public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0a0043;
	public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0a0042;
	public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f0a003b;
	public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f0a003a;
	public static final int contactselect_listitem_margin = 0x7f0a00a1;
	public static final int default_app_widget_padding_bottom = 0x7f0a008d;
	public static final int default_app_widget_padding_left = 0x7f0a008a;
	public static final int default_app_widget_padding_right = 0x7f0a008c;
	public static final int default_app_widget_padding_top = 0x7f0a008b;
	public static final int default_gap = 0x7f0a0084;
	public static final int dialog_fixed_height_major = 0x7f0a000e;
	public static final int dialog_fixed_height_minor = 0x7f0a000f;
	public static final int dialog_fixed_width_major = 0x7f0a000c;
	public static final int dialog_fixed_width_minor = 0x7f0a000d;
	public static final int dialog_min_width_major = 0x7f0a006a;
	public static final int dialog_min_width_minor = 0x7f0a0070;
	/**
	 * These two hold the lowest values in the class, 0x7f0a0000 for the light entry and 0x7f0a0001
	 * for the dark one. Every literal field lies between 0x7f0a0000 and button_padding at
	 * 0x7f0a00a6.
	 */
	public static final int disabled_alpha_material_dark = 0x7f0a0001;
	public static final int disabled_alpha_material_light = 0x7f0a0000;
	public static final int dropdownitem_icon_width = 0x7f0a0087;
	public static final int dropdownitem_text_padding_left = 0x7f0a0085;
	public static final int dropdownitem_text_padding_right = 0x7f0a0086;
	public static final int fastscroll_overlay_size = 0x7f0a0053;
	public static final int fastscroll_thumb_height = 0x7f0a0055;
	public static final int fastscroll_thumb_width = 0x7f0a0054;
	public static final int filedialog_filename_textsize = 0x7f0a0095;
	public static final int filedialog_filenameheight = 0x7f0a0094;
	public static final int filedialog_medium_filetype_iconsize = 0x7f0a0093;
	public static final int filedialog_medium_gridview_itemheight = 0x7f0a0092;
	public static final int filedialog_medium_gridview_itemwidth = 0x7f0a0091;
	public static final int imageselect_gridimage_size = 0x7f0a009e;
	public static final int imageselect_griditem_padding = 0x7f0a009c;
	/**
	 * Declared without a value and assigned only in the static block, so it is not a compile-time
	 * constant. It cannot serve as a switch case label or an annotation value, and readers fetch
	 * it at run time instead of inlining it.
	 */
	public static final int imageselect_griditem_size;
	public static final int keyguard_lockscreen_clock_font_size = 0x7f0a007d;
	public static final int keyguard_lockscreen_outerring_diameter = 0x7f0a005c;
	public static final int keyguard_lockscreen_pin_margin_left = 0x7f0a0082;
	public static final int keyguard_lockscreen_status_line_clockfont_bottom_margin = 0x7f0a0081;
	public static final int keyguard_lockscreen_status_line_clockfont_top_margin = 0x7f0a0080;
	public static final int keyguard_lockscreen_status_line_font_right_margin = 0x7f0a007f;
	public static final int keyguard_lockscreen_status_line_font_size = 0x7f0a007e;
	public static final int keypad_block_margin = 0x7f0a00a4;
	public static final int keypad_fontsize = 0x7f0a00a5;
	public static final int keypad_margin = 0x7f0a00a3;
	public static final int listview_item_padding = 0x7f0a00a0;
	public static final int min_xlarge_screen_width = 0x7f0a0056;
	public static final int multiwaveview_hit_radius = 0x7f0a005f;
	public static final int multiwaveview_snap_margin = 0x7f0a005e;
	public static final int multiwaveview_target_placement_radius = 0x7f0a005d;
	public static final int musicselect_gridimage_width = 0x7f0a0097;
	public static final int musicselect_griditem_padding = 0x7f0a0099;
	public static final int musicselect_griditem_width = 0x7f0a0096;
	/**
	 * Like imageselect_griditem_size, this blank final must be assigned exactly once in the static
	 * block, or the compiler rejects the class.
	 */
	public static final int musicselect_gridsvg_size;
	public static final int musicselect_listitem_margin = 0x7f0a009b;
	public static final int musicselect_listitem_width;
	public static final int navigation_bar_height = 0x7f0a004d;
	public static final int navigation_bar_width = 0x7f0a004e;
	public static final int notification_large_icon_height = 0x7f0a0072;
	public static final int notification_large_icon_width = 0x7f0a0071;
	public static final int padding = 0x7f0a009f;
	public static final int password_keyboard_horizontalGap = 0x7f0a005a;
	public static final int password_keyboard_key_height_alpha = 0x7f0a0057;
	public static final int password_keyboard_key_height_numeric = 0x7f0a0058;
	public static final int password_keyboard_spacebar_vertical_correction = 0x7f0a0059;
	public static final int password_keyboard_verticalGap = 0x7f0a005b;
	public static final int pin_margin = 0x7f0a00a2;
	public static final int preference_breadcrumb_paddingLeft = 0x7f0a0067;
	public static final int preference_breadcrumb_paddingRight = 0x7f0a0068;
	public static final int preference_child_padding_side = 0x7f0a006f;
	public static final int preference_fragment_padding_bottom = 0x7f0a0065;
	public static final int preference_fragment_padding_side = 0x7f0a0066;
	public static final int preference_icon_minWidth = 0x7f0a0069;
	public static final int preference_item_padding_inner = 0x7f0a006e;
	public static final int preference_item_padding_side = 0x7f0a006d;
	public static final int preference_screen_bottom_margin = 0x7f0a0063;
	public static final int preference_screen_header_padding_side = 0x7f0a006c;
	public static final int preference_screen_header_vertical_padding = 0x7f0a006b;
	public static final int preference_screen_side_margin = 0x7f0a0060;
	public static final int preference_screen_side_margin_negative = 0x7f0a0061;
	public static final int preference_screen_top_margin = 0x7f0a0062;
	public static final int preference_widget_width = 0x7f0a0064;
	public static final int search_view_preferred_width = 0x7f0a0074;
	public static final int search_view_text_min_width = 0x7f0a0073;
	public static final int sytaza_cornerradius = 0x7f0a0090;
	public static final int sytaza_linesize = 0x7f0a008f;
	public static final int spb_default_stroke_separator_length = 0x7f0a0045;
	public static final int spb_default_stroke_width = 0x7f0a0046;
	public static final int status_bar_content_number_size = 0x7f0a0050;
	public static final int status_bar_edge_ignore = 0x7f0a0052;
	public static final int status_bar_height = 0x7f0a004b;
	public static final int status_bar_icon_size = 0x7f0a004f;
	public static final int system_bar_height = 0x7f0a004c;
	public static final int system_bar_icon_size = 0x7f0a0051;
	public static final int textview_error_popup_default_width = 0x7f0a0088;
	public static final int thumbnail_height = 0x7f0a0048;
	public static final int thumbnail_width = 0x7f0a0047;
	public static final int toast_y_offset = 0x7f0a004a;
	public static final int volume_panel_top = 0x7f0a0089;

	static {
		// 2131361949 is 0x7f0a009d in hex, which falls between imageselect_griditem_padding
		// (0x7f0a009c) and imageselect_gridimage_size (0x7f0a009e). The decimal form therefore
		// still lands inside this class's 0x7f0a range.
		imageselect_griditem_size = 2131361949;
		// 2131361944 is 0x7f0a0098, just after musicselect_gridimage_width (0x7f0a0097) and before
		// musicselect_griditem_padding (0x7f0a0099).
		musicselect_gridsvg_size = 2131361944;
		// 2131361946 is 0x7f0a009a, between musicselect_griditem_padding (0x7f0a0099) and
		// musicselect_listitem_margin (0x7f0a009b). Convert to hex when checking a new value
		// against the literals above.
		musicselect_listitem_width = 2131361946;
	}
}

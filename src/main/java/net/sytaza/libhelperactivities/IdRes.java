/*
 * Lists int identifiers for id-named entries, all of them literals in the 0x7f0c block. Each is a
 * compile-time constant that callers can use as a switch case label and that the compiler copies
 * into the calling class. Some names repeat ones in the sibling classes with other values, such as
 * list_item, which is 0x7f0c003d here and 0x7f030059 in LayoutRes, so the class name picks the
 * table. No state or call order is involved.
 */
package net.sytaza.libhelperactivities;

/**
 * Holds only static constants, whose values run from home at 0x7f0c0000 up to action_multiselect
 * at 0x7f0c0163.
 */
public final class IdRes {
	public static final int action_bar = 0x7f0c0049;
	public static final int action_bar_activity_content = 0x7f0c0003;
	public static final int action_bar_container = 0x7f0c0048;
	public static final int action_bar_root = 0x7f0c0044;
	public static final int action_bar_spinner = 0x7f0c0002;
	public static final int action_bar_subtitle = 0x7f0c0037;
	public static final int action_bar_title = 0x7f0c0036;
	public static final int action_context_bar = 0x7f0c004a;
	public static final int action_menu_divider = 0x7f0c0005;
	public static final int action_menu_presenter = 0x7f0c0006;
	public static final int action_mode_bar = 0x7f0c0046;
	public static final int action_mode_bar_stub = 0x7f0c0045;
	public static final int action_mode_close_button = 0x7f0c0038;
	public static final int action_multiselect = 0x7f0c0163;
	public static final int activity_chooser_view_content = 0x7f0c0039;
	public static final int always = 0x7f0c0018;
	public static final int beginning = 0x7f0c001f;
	public static final int buttonCancel = 0x7f0c005a;
	public static final int buttonOK = 0x7f0c005b;
	public static final int check = 0x7f0c0135;
	public static final int checkbox = 0x7f0c0041;
	public static final int collapseActionView = 0x7f0c0019;
	public static final int com_facebook_login_activity_progress_bar = 0x7f0c00a2;
	public static final int com_facebook_picker_activity_circle = 0x7f0c00a1;
	public static final int com_facebook_picker_checkbox = 0x7f0c00a4;
	public static final int com_facebook_picker_checkbox_stub = 0x7f0c00a8;
	public static final int com_facebook_picker_divider = 0x7f0c00ac;
	public static final int com_facebook_picker_done_button = 0x7f0c00ab;
	public static final int com_facebook_picker_image = 0x7f0c00a5;
	public static final int com_facebook_picker_list_section_header = 0x7f0c00a9;
	public static final int com_facebook_picker_list_view = 0x7f0c00a0;
	public static final int com_facebook_picker_profile_pic_stub = 0x7f0c00a6;
	public static final int com_facebook_picker_row_activity_circle = 0x7f0c00a3;
	public static final int com_facebook_picker_search_text = 0x7f0c00b1;
	public static final int com_facebook_picker_title = 0x7f0c00a7;
	public static final int com_facebook_picker_title_bar = 0x7f0c00ae;
	public static final int com_facebook_picker_title_bar_stub = 0x7f0c00ad;
	public static final int com_facebook_picker_top_bar = 0x7f0c00aa;
	public static final int com_facebook_search_bar_view = 0x7f0c00b0;
	public static final int com_facebook_usersettingsfragment_login_button = 0x7f0c00b4;
	public static final int com_facebook_usersettingsfragment_logo_image = 0x7f0c00b2;
	public static final int com_facebook_usersettingsfragment_profile_name = 0x7f0c00b3;
	public static final int contact_list = 0x7f0c00b5;
	public static final int decor_content_parent = 0x7f0c0047;
	public static final int default_activity_button = 0x7f0c003c;
	public static final int dialog = 0x7f0c001d;
	public static final int disableHome = 0x7f0c0011;
	public static final int dropdown = 0x7f0c001e;
	public static final int editText1 = 0x7f0c00c8;
	public static final int edit_query = 0x7f0c004b;
	public static final int end = 0x7f0c0020;
	public static final int expand_activities_button = 0x7f0c003a;
	public static final int expanded_menu = 0x7f0c0040;
	public static final int fdrowtext = 0x7f0c00c2;
	public static final int filebrowser_loadingdirview = 0x7f0c00c6;
	public static final int filedialog_fileicon = 0x7f0c00bc;
	public static final int filedialog_filename = 0x7f0c00c1;
	public static final int filedialog_foldericon = 0x7f0c00c0;
	public static final int filedialog_icontyetxt = 0x7f0c00be;
	public static final int filedialog_thumbnail = 0x7f0c00bf;
	public static final int filedialog_typeflipper = 0x7f0c00bd;
	/**
	 * Together with up (0x7f0c0001), this field holds one of the two lowest values in the class.
	 */
	public static final int home = 0x7f0c0000;
	public static final int homeAsUp = 0x7f0c0012;
	public static final int icon = 0x7f0c003e;
	public static final int ifRoom = 0x7f0c001a;
	public static final int image = 0x7f0c003b;
	public static final int imageView1 = 0x7f0c00ba;
	public static final int imgThumb = 0x7f0c0057;
	/**
	 * key_0 is not the first of the digit keys. key_1 to key_9 run consecutively from 0x7f0c00c9
	 * to 0x7f0c00d1, then key_0 is 0x7f0c00d2 and key_Del is 0x7f0c00d3. So key_1 + (d - 1) gives
	 * digit d for 1 to 9 (key_1 + 4 is 0x7f0c00cd, key_5), but key_1 - 1 is 0x7f0c00c8, which is
	 * editText1, not key_0.
	 */
	public static final int key_0 = 0x7f0c00d2;
	public static final int key_1 = 0x7f0c00c9;
	public static final int key_2 = 0x7f0c00ca;
	public static final int key_3 = 0x7f0c00cb;
	public static final int key_4 = 0x7f0c00cc;
	public static final int key_5 = 0x7f0c00cd;
	public static final int key_6 = 0x7f0c00ce;
	public static final int key_7 = 0x7f0c00cf;
	public static final int key_8 = 0x7f0c00d0;
	public static final int key_9 = 0x7f0c00d1;
	public static final int key_Del = 0x7f0c00d3;
	/**
	 * key_shout (0x7f0c00d9) comes after viewpager_locks (0x7f0c00d8), so it does not continue the
	 * run of the other key_ values.
	 */
	public static final int key_shout = 0x7f0c00d9;
	public static final int label = 0x7f0c0133;
	public static final int large = 0x7f0c0026;
	public static final int linearl = 0x7f0c0132;
	public static final int list = 0x7f0c00c5;
	public static final int listMode = 0x7f0c000e;
	public static final int list_item = 0x7f0c003d;
	public static final int lockpass_et_password = 0x7f0c00c7;
	public static final int mainframe = 0x7f0c006f;
	public static final int menu_search = 0x7f0c0162;
	public static final int middle = 0x7f0c0021;
	public static final int musicselect_grid = 0x7f0c011a;
	public static final int musicselect_item_bg = 0x7f0c011b;
	public static final int musicselect_item_image = 0x7f0c011c;
	public static final int musicselect_item_subtitle = 0x7f0c0137;
	public static final int musicselect_item_title = 0x7f0c0136;
	public static final int never = 0x7f0c001b;
	public static final int none = 0x7f0c0013;
	public static final int normal = 0x7f0c000f;
	public static final int pathlayout = 0x7f0c00c4;
	public static final int pathscroll = 0x7f0c00c3;
	public static final int picker_subtitle = 0x7f0c00af;
	public static final int progressBar1 = 0x7f0c00bb;
	public static final int progress_circular = 0x7f0c0007;
	public static final int progress_horizontal = 0x7f0c0008;
	public static final int radio = 0x7f0c0043;
	public static final int rollo = 0x7f0c0059;
	/**
	 * The search_ values, together with submit_area at 0x7f0c0054, fill 0x7f0c004c to 0x7f0c0056
	 * in an order unlike their name order. For example, search_close_btn is 0x7f0c0053 and
	 * search_src_text is 0x7f0c0052.
	 */
	public static final int search_badge = 0x7f0c004d;
	public static final int search_bar = 0x7f0c004c;
	public static final int search_button = 0x7f0c004e;
	public static final int search_close_btn = 0x7f0c0053;
	public static final int search_edit_frame = 0x7f0c004f;
	public static final int search_go_btn = 0x7f0c0055;
	public static final int search_mag_icon = 0x7f0c0050;
	public static final int search_plate = 0x7f0c0051;
	public static final int search_src_text = 0x7f0c0052;
	public static final int search_voice_btn = 0x7f0c0056;
	public static final int shortcut = 0x7f0c0042;
	public static final int showCustom = 0x7f0c0014;
	public static final int showHome = 0x7f0c0015;
	public static final int showTitle = 0x7f0c0016;
	public static final int small = 0x7f0c0027;
	/**
	 * The four spb_interpolator_ values are consecutive, 0x7f0c0032 to 0x7f0c0035, in the same
	 * order as their names.
	 */
	public static final int spb_interpolator_accelerate = 0x7f0c0032;
	public static final int spb_interpolator_acceleratedecelerate = 0x7f0c0033;
	public static final int spb_interpolator_decelerate = 0x7f0c0034;
	public static final int spb_interpolator_linear = 0x7f0c0035;
	public static final int split_action_bar = 0x7f0c0004;
	public static final int submit_area = 0x7f0c0054;
	public static final int tabMode = 0x7f0c0010;
	public static final int textView1 = 0x7f0c0058;
	public static final int title = 0x7f0c003f;
	/**
	 * tv_pin0 to tv_pin3 are consecutive from 0x7f0c00d4, so tv_pin0 + i gives the field for index
	 * i from 0 to 3. tv_pin0 + 4 is 0x7f0c00d8, which is viewpager_locks, not another pin.
	 */
	public static final int tv_pin0 = 0x7f0c00d4;
	public static final int tv_pin1 = 0x7f0c00d5;
	public static final int tv_pin2 = 0x7f0c00d6;
	public static final int tv_pin3 = 0x7f0c00d7;
	public static final int up = 0x7f0c0001;
	public static final int useLogo = 0x7f0c0017;
	public static final int value = 0x7f0c0134;
	/**
	 * view_pager (0x7f0c0119) and viewpager (0x7f0c0070) are distinct fields with distinct values,
	 * and a lookup by one never finds the other.
	 */
	public static final int view_pager = 0x7f0c0119;
	public static final int viewer = 0x7f0c0067;
	public static final int viewpager = 0x7f0c0070;
	public static final int viewpager_locks = 0x7f0c00d8;
	public static final int withText = 0x7f0c001c;
	public static final int wrap_content = 0x7f0c000d;
}

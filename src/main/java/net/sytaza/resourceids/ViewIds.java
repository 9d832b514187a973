/*
 * Holds 86 int constants with distinct fixed values, one per name, all in the 0x7f0c high half.
 * Names are sorted alphabetically rather than by value, and the low halves leave gaps such as
 * 0x0009 to 0x000c and 0x0057 to 0x009f.
 */
package net.sytaza.resourceids;

/**
 * As compile-time constants, these values are inlined into the classes that use them and can serve
 * as switch case labels; changing one requires rebuilding those users.
 */
public final class ViewIds 
{
	/**
	 * Neighbouring names do not have neighbouring values: action_bar is 0x0049 while
	 * action_bar_activity_content is 0x0003.
	 */
	public static final int action_bar=0x7f0c0049;
	public static final int action_bar_activity_content=0x7f0c0003;
	public static final int action_bar_container=0x7f0c0048;
	public static final int action_bar_root=0x7f0c0044;
	public static final int action_bar_spinner=0x7f0c0002;
	public static final int action_bar_subtitle=0x7f0c0037;
	public static final int action_bar_title=0x7f0c0036;
	public static final int action_context_bar=0x7f0c004a;
	public static final int action_menu_divider=0x7f0c0005;
	public static final int action_menu_presenter=0x7f0c0006;
	public static final int action_mode_bar=0x7f0c0046;
	public static final int action_mode_bar_stub=0x7f0c0045;
	public static final int action_mode_close_button=0x7f0c0038;
	public static final int activity_chooser_view_content=0x7f0c0039;
	/**
	 * Some names here are plain words such as always, never or middle; each one is still a
	 * separate constant with its own value.
	 */
	public static final int always=0x7f0c0018;
	public static final int beginning=0x7f0c001f;
	public static final int checkbox=0x7f0c0041;
	public static final int collapseActionView=0x7f0c0019;
	/**
	 * This block, together with picker_subtitle further down, uses every value from 0x00a0 to
	 * 0x00b4, and 0x00b4 is the largest value in the class.
	 */
	public static final int com_facebook_login_activity_progress_bar=0x7f0c00a2;
	public static final int com_facebook_picker_activity_circle=0x7f0c00a1;
	public static final int com_facebook_picker_checkbox=0x7f0c00a4;
	public static final int com_facebook_picker_checkbox_stub=0x7f0c00a8;
	public static final int com_facebook_picker_divider=0x7f0c00ac;
	public static final int com_facebook_picker_done_button=0x7f0c00ab;
	public static final int com_facebook_picker_image=0x7f0c00a5;
	public static final int com_facebook_picker_list_section_header=0x7f0c00a9;
	public static final int com_facebook_picker_list_view=0x7f0c00a0;
	public static final int com_facebook_picker_profile_pic_stub=0x7f0c00a6;
	public static final int com_facebook_picker_row_activity_circle=0x7f0c00a3;
	public static final int com_facebook_picker_search_text=0x7f0c00b1;
	public static final int com_facebook_picker_title=0x7f0c00a7;
	public static final int com_facebook_picker_title_bar=0x7f0c00ae;
	public static final int com_facebook_picker_title_bar_stub=0x7f0c00ad;
	public static final int com_facebook_picker_top_bar=0x7f0c00aa;
	public static final int com_facebook_search_bar_view=0x7f0c00b0;
	public static final int com_facebook_usersettingsfragment_login_button=0x7f0c00b4;
	public static final int com_facebook_usersettingsfragment_logo_image=0x7f0c00b2;
	public static final int com_facebook_usersettingsfragment_profile_name=0x7f0c00b3;
	public static final int decor_content_parent=0x7f0c0047;
	public static final int default_activity_button=0x7f0c003c;
	public static final int dialog=0x7f0c001d;
	public static final int disableHome=0x7f0c0011;
	public static final int dropdown=0x7f0c001e;
	public static final int edit_query=0x7f0c004b;
	public static final int end=0x7f0c0020;
	public static final int expand_activities_button=0x7f0c003a;
	public static final int expanded_menu=0x7f0c0040;
	/**
	 * home has the lowest value, 0x0000, and up follows with 0x0001.
	 */
	public static final int home=0x7f0c0000;
	public static final int homeAsUp=0x7f0c0012;
	public static final int icon=0x7f0c003e;
	public static final int ifRoom=0x7f0c001a;
	public static final int image=0x7f0c003b;
	public static final int large=0x7f0c0026;
	public static final int listMode=0x7f0c000e;
	/**
	 * This differs from LayoutIds.list_item; several picker names also appear in both classes with
	 * different values, so always qualify them by class.
	 */
	public static final int list_item=0x7f0c003d;
	public static final int middle=0x7f0c0021;
	public static final int never=0x7f0c001b;
	public static final int none=0x7f0c0013;
	public static final int normal=0x7f0c000f;
	public static final int picker_subtitle=0x7f0c00af;
	public static final int progress_circular=0x7f0c0007;
	public static final int progress_horizontal=0x7f0c0008;
	public static final int radio=0x7f0c0043;
	/**
	 * The search entries fall between 0x004c and 0x0056, with submit_area taking 0x0054 among
	 * them; search_bar is 0x004c, before search_badge at 0x004d.
	 */
	public static final int search_badge=0x7f0c004d;
	public static final int search_bar=0x7f0c004c;
	public static final int search_button=0x7f0c004e;
	public static final int search_close_btn=0x7f0c0053;
	public static final int search_edit_frame=0x7f0c004f;
	public static final int search_go_btn=0x7f0c0055;
	public static final int search_mag_icon=0x7f0c0050;
	public static final int search_plate=0x7f0c0051;
	public static final int search_src_text=0x7f0c0052;
	public static final int search_voice_btn=0x7f0c0056;
	public static final int shortcut=0x7f0c0042;
	public static final int showCustom=0x7f0c0014;
	public static final int showHome=0x7f0c0015;
	public static final int showTitle=0x7f0c0016;
	public static final int small=0x7f0c0027;
	public static final int split_action_bar=0x7f0c0004;
	public static final int submit_area=0x7f0c0054;
	public static final int tabMode=0x7f0c0010;
	public static final int title=0x7f0c003f;
	public static final int up=0x7f0c0001;
	public static final int useLogo=0x7f0c0017;
	public static final int withText=0x7f0c001c;
	/**
	 * The last name holds 0x000d, so neither the largest nor the smallest value sits at the end of
	 * the list.
	 */
	public static final int wrap_content=0x7f0c000d;


}

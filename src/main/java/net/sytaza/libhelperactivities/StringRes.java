/*
 * Holds Android string resource ids as public static final int constants, so code can pass a name
 * such as StringRes.musicselect_album to Context.getString or Resources.getString instead of a
 * bare number. Each one is a compile-time constant, so javac copies its value into every class
 * that reads it, and a changed value takes effect only in classes that are compiled again. Lookups
 * go by id at run time, and Resources throws Resources.NotFoundException when no string has that
 * id. The names are grouped by prefixes such as musicselect_, contactlist_ and filebrowser_. The
 * listing is not in numeric order, and the class has no state or methods.
 */
package net.sytaza.libhelperactivities;

/**
 * String resource ids used by the helper activities.
 */
public final class StringRes {

  public static final int action_multiselect = 2131165307;

  /**
   * ArtistGridAdapter picks this singular word only when an artist's number_of_albums is exactly
   * 1.
   */
  public static final int musicselect_album = 2131165287;

  /**
   * The plural counterpart, used for every other album count, including 0.
   */
  public static final int musicselect_albums = 2131165286;

  /**
   * Indicator text of Tab2 in MusicSelectActivity, the tab whose TabInfo names AlbumFragment.
   */
  public static final int musicselect_tabindicator_albums = 2131165275;

  /**
   * ArtistFragment's action-mode title is the selected count, a space and then this string, e.g.
   * "3 " followed by it when three artists are selected.
   */
  public static final int musicselect_actionbar_artists = 2131165279;

  /**
   * Shared by AlbumFragment and ArtistFragment: their action-mode subtitle is the song count
   * MediaQueryHelper returns, a space, and then this string.
   */
  public static final int musicselect_actionbar_songs = 2131165280;

  /**
   * Indicator text of Tab1 in MusicSelectActivity, the tab whose TabInfo names ArtistFragment.
   */
  public static final int musicselect_tabindicator_interprets = 2131165277;

  /**
   * Indicator text of Tab3, the tab whose TabInfo names TrackSelectFragment.
   */
  public static final int musicselect_tabindicator_songs = 2131165276;

  /**
   * ArtistGridAdapter uses this singular word when number_of_tracks is exactly 1;
   * musicselect_tracks covers every other count, including 0.
   */
  public static final int musicselect_track = 2131165285;

  public static final int musicselect_tracks = 2131165284;

  /**
   * Joins the album part and the track part of ArtistGridAdapter's subtitle, with a space on each
   * side.
   */
  public static final int musicselect_with = 2131165283;

  public static final int musicselect_title = 2131165274;

  public static final int musicselect_griditem_albums = 2131165281;

  public static final int musicselect_griditem_songs = 2131165282;

  public static final int contactlist_actionmode_contact = 2131165303;

  public static final int contactlist_actionmode_contacts = 2131165304;

  public static final int contactlist_alphabet = 2131165299;

  public static final int contactlist_contacts_list_search_results_title = 2131165290;

  public static final int file_browser_nofileselected_message = 2131165270;

  public static final int file_browser_nofileselected_title = 2131165269;

  public static final int filebrowser_cant_read_folder = 2131165259;

  public static final int filebrowser_filescount = 2131165266;

  public static final int filebrowser_cancel = 2131165263;

  public static final int filebrowser_create = 2131165264;

  public static final int filebrowser_file_name = 2131165262;

  public static final int filebrowser_loadingdirectory = 2131165267;

  public static final int filebrowser_location = 2131165258;

  public static final int filebrowser_nnew = 2131165260;

  public static final int filebrowser_no_data = 2131165265;

  public static final int filebrowser_preparingfilesdialog = 2131165268;

  public static final int filebrowser_select = 2131165261;

  public static final int filebrowser_title = 2131165257;

  public static final int imageselect_actionbar_images = 2131165306;

  /**
   * AlbumFragment's action-mode title is the selected album count, a space, and then this string.
   */
  public static final int musicselect_actionbar_albums = 2131165278;

  public static final int LockFrag_Clear = 2131165272;

  public static final int LockFrag_SHOUT = 2131165273;

  public static final int err = 2131165271;

  public static final int rate = 2131165250;

  public static final int remindMeLater = 2131165251;

  public static final int noThanks = 2131165252;

  public static final int spb_default_speed = 2131165246;

  public static final int like = 2131165249;

  public static final int iff = 2131165248;

  public static final int pleaseRate = 2131165247;

  public static final int com_facebook_loginview_log_in_button = 2131165207;

  public static final int com_facebook_loginview_log_out_button = 2131165206;

  public static final int userAgreement_agree = 2131165255;

  public static final int userAgreement_dont_agree = 2131165256;

  public static final int userAgreement_message = 2131165254;

  public static final int userAgreement_title = 2131165253;

  public static final int com_facebook_choose_friends = 2131165220;

  public static final int com_facebook_loading = 2131165222;

  public static final int com_facebook_loginview_logged_in_as = 2131165208;

  public static final int com_facebook_loginview_logged_in_using_facebook = 2131165209;

  public final static int abc_shareactionprovider_share_with_application = 2131165203;

  public final static int abc_shareactionprovider_share_with = 2131165204;

  public final static int abc_activity_chooser_view_see_all = 2131165202;

  public final static int abc_activitychooserview_choose_application = 2131165201;

  public final static int abc_searchview_description_clear = 2131165198;

  public final static int abc_searchview_description_submit = 2131165199;

  public final static int abc_searchview_description_voice = 2131165200;

  public final static int abc_searchview_description_search = 2131165196;

  public final static int abc_searchview_description_query = 2131165197;

  public static final int com_facebook_nearby = 2131165221;

  public static final int com_facebook_internet_permission_error_title = 2131165223;

  public final static int com_facebook_internet_permission_error_message = 2131165224;

  public final static int com_facebook_requesterror_web_login = 2131165225;

  public final static int com_facebook_requesterror_relogin = 2131165226;

  public final static int com_facebook_requesterror_password_changed = 2131165227;

  public final static int com_facebook_requesterror_reconnect = 2131165228;

  public final static int com_facebook_requesterror_permissions = 2131165229;

  public final static int com_facebook_placepicker_subtitle_format = 2131165216;

  public final static int com_facebook_placepicker_subtitle_catetory_only_format = 2131165217;

  public final static int com_facebook_placepicker_subtitle_were_here_only_format = 2131165218;

  public final static int com_facebook_picker_done_button_text = 2131165219;

  public static final int com_facebook_dialogloginactivity_ok_button = 2131165205;

  public static final int abc_action_mode_done = 2131165189;

  public static final int abc_action_bar_home_description = 2131165190;

  public static final int abc_action_bar_up_description = 2131165191;

  public static final int abc_action_menu_overflow_description = 2131165192;

  public static final int abc_toolbar_collapse_description = 2131165193;

  public static final int abc_action_bar_home_subtitle_description_format = 2131165195;

  public static final int abc_action_bar_home_description_format = 2131165194;

  public static final int com_facebook_logo_content_description = 2131165212;

  public static final int com_facebook_usersettingsfragment_not_logged_in = 2131165215;

  public static final int com_facebook_usersettingsfragment_logged_in = 2131165214;

  public static final int com_facebook_usersettingsfragment_log_in_button = 2131165213;

  public static final int com_facebook_loginview_cancel_action = 2131165211;

  public static final int com_facebook_loginview_log_out_action = 2131165210;

  public static final int contactlist_activity_contacts_list = 2131165288;

  public static final int contactlist_activity_contact_detail = 2131165289;

  public static final int contactlist_address_button_description = 2131165292;

  public static final int contactlist_imageview_description = 2131165291;

  public static final int contactlist_menu_search = 2131165293;

  public static final int contactlist_menu_add_contact = 2131165294;

  public static final int contactlist_menu_edit_contact = 2131165295;

  public static final int contactlist_no_contact_selected = 2131165297;

  public static final int contactlist_no_contacts = 2131165296;

  public static final int contactlist_no_intent_found = 2131165302;

  public static final int contactlist_no_address = 2131165301;

  public static final int contactlist_search_hint = 2131165298;

  public static final int contactlist_search_match_other = 2131165300;

  public static final int imageselect_title = 2131165305;
}

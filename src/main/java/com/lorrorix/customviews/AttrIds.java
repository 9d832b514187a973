/*
 * Gives identifier numbers fixed names as public static final int constants, with no methods and
 * no other state. Each is a compile-time constant, so javac copies its value into every class that
 * reads it, and those readers keep the old number until recompiled. The final class declares no
 * constructor, so the compiler supplies a public one, but an instance adds nothing since every
 * member is static. Declaration order and blank lines have no effect, and the list is sorted
 * neither by name nor by value.
 */
package com.lorrorix.customviews;

/**
 * placeholder for the auto-generated values
 */
public final class AttrIds {

    /**
     * The actionBar names run together, but their values don't follow declaration order:
     * actionBarPopupTheme 2130771983 is lower than actionBarDivider 2130771989 above it.
     */
    public static final int actionBarDivider = 2130771989;
    public static final int actionBarItemBackground = 2130771990;
    public static final int actionBarPopupTheme = 2130771983;
    public static final int actionBarSize = 2130771988;
    public static final int actionBarSplitStyle = 2130771985;
    public static final int actionBarStyle = 2130771984;
    public static final int actionBarTabBarStyle = 2130771979;
    public static final int actionBarTabStyle = 2130771978;
    public static final int actionBarTabTextStyle = 2130771980;
    public static final int actionBarTheme = 2130771986;
    public static final int actionBarWidgetTheme = 2130771987;
    public static final int actionButtonStyle = 2130772013;
    public static final int actionDropDownStyle = 2130772008;
    /**
     * Being constant int expressions, these fields can serve as case labels in a switch, which a
     * non-final or computed value could not.
     */
    public static final int actionLayout = 2130772082;
    public static final int actionMenuTextAppearance = 2130771991;
    public static final int actionMenuTextColor = 2130771992;
    /**
     * Thirteen actionMode constants follow, holding the consecutive values 2130771993 through
     * 2130772005 in an order unlike their names.
     */
    public static final int actionModeBackground = 2130771995;
    public static final int actionModeCloseButtonStyle = 2130771994;
    public static final int actionModeCloseDrawable = 2130771997;
    public static final int actionModeCopyDrawable = 2130771999;
    public static final int actionModeCutDrawable = 2130771998;
    public static final int actionModeFindDrawable = 2130772003;
    public static final int actionModePasteDrawable = 2130772000;
    public static final int actionModePopupWindowStyle = 2130772005;
    public static final int actionModeSelectAllDrawable = 2130772001;
    public static final int actionModeShareDrawable = 2130772002;
    public static final int actionModeSplitBackground = 2130771996;
    public static final int actionModeStyle = 2130771993;
    public static final int actionModeWebSearchDrawable = 2130772004;
    public static final int actionOverflowButtonStyle = 2130771981;
    public static final int actionOverflowMenuStyle = 2130771982;
    public static final int actionProviderClass = 2130772084;
    public static final int actionViewClass = 2130772083;
    public static final int activityChooserViewStyle = 2130772020;
    /**
     * Names mix camelCase and snake_case and are used exactly as written. The compiler binds
     * references by name, so a rename must be made at every use.
     */
    public static final int animation_order = 2130772205;
    public static final int background = 2130772061;
    public static final int backgroundSplit = 2130772063;
    public static final int backgroundStacked = 2130772062;
    public static final int barSize = 2130772127;
    public static final int buttonBarButtonStyle = 2130772015;
    public static final int buttonBarStyle = 2130772014;
    public static final int cirlelayoutpos = 2130772201;
    public static final int closeIcon = 2130772092;
    public static final int closeItemLayout = 2130772077;
    public static final int collapseContentDescription = 2130772116;
    public static final int collapseIcon = 2130772115;
    /**
     * Short names such as color, text, title and height don't clash with other classes' members
     * because callers qualify them as AttrIds.color and so on. A static import of the whole class
     * would bring them all into scope.
     */
    public static final int color = 2130772121;
    public static final int colorAccent = 2130772047;
    public static final int colorButtonNormal = 2130772051;
    public static final int colorControlActivated = 2130772049;
    public static final int colorControlHighlight = 2130772050;
    public static final int colorControlNormal = 2130772048;
    public static final int colorPrimary = 2130772045;
    public static final int colorPrimaryDark = 2130772046;
    public static final int colorSwitchThumbNormal = 2130772052;
    public static final int commitIcon = 2130772096;
    public static final int confirm_logout = 2130772180;
    public static final int contentInsetEnd = 2130772072;
    public static final int contentInsetLeft = 2130772073;
    public static final int contentInsetRight = 2130772074;
    public static final int contentInsetStart = 2130772071;

    public static final int customFont = 2130772194;
    public static final int customNavigationLayout = 2130772064;
    public static final int disableChildrenWhenDisabled = 2130772088;
    public static final int displayOptions = 2130772054;

    public static final int divider = 2130772060;
    public static final int dividerHorizontal = 2130772019;
    public static final int dividerPadding = 2130772105;
    public static final int dividerVertical = 2130772018;
    public static final int drawableSize = 2130772123;
    public static final int drawerArrowStyle = 2130772129;
    public static final int done_button_background = 2130772174;
    public static final int done_button_text = 2130772172;
    public static final int dragdropID = 2130772199;
    /**
     * gapBetweenBars, spinBars, topBottomBarArrowSize and pressedsvgResource sit outside the
     * alphabetical run around them, so find a name by search rather than by its expected place.
     */
    public static final int gapBetweenBars = 2130772124;
    public static final int dropDownListViewStyle = 2130772037;
    public static final int dropdownListPreferredItemHeight = 2130772009;
    public static final int editTextBackground = 2130772026;
    public static final int editTextColor = 2130772025;
    public static final int elevation = 2130772075;
    public static final int enabled = 2130772200;
    public static final int expandActivityOverflowButtonDrawable = 2130772101;
    public static final int extra_fields = 2130772169;
    public static final int fetch_user_info = 2130772181;
    public static final int goIcon = 2130772093;

    /**
     * Any int compiles in these initializers, so a number that doesn't match what the name refers
     * to is not caught at build time.
     */
    public static final int gifsrc = 2130772224;
    public static final int height = 2130771969;
    public static final int hideOnContentScroll = 2130772070;
    public static final int homeAsUpIndicator = 2130772012;
    public static final int homeLayout = 2130772065;
    public static final int icon = 2130772058;
    public static final int iconifiedByDefault = 2130772090;

    public static final int indeterminateProgressStyle = 2130772067;
    public static final int initialActivityCount = 2130772100;
    public static final int isLightTheme = 2130771970;
    public static final int is_cropped = 2130772185;
    public static final int itemPadding = 2130772069;
    public static final int spinBars = 2130772122;

    public static final int layout = 2130772089;
    public static final int listChoiceBackgroundIndicator = 2130772044;
    public static final int topBottomBarArrowSize = 2130772125;
    public static final int listPopupWindowStyle = 2130772038;
    public static final int listPreferredItemHeight = 2130772032;
    public static final int listPreferredItemHeightLarge = 2130772034;
    public static final int listPreferredItemHeightSmall = 2130772033;
    public static final int listPreferredItemPaddingLeft = 2130772035;
    public static final int listPreferredItemPaddingRight = 2130772036;
    public static final int pressedsvgResource = 2130772198;
    public static final int login_text = 2130772182;
    public static final int logo = 2130772059;
    public static final int logout_text = 2130772183;
    public static final int maxButtonHeight = 2130772113;
    public static final int measureWithLargestChild = 2130772103;
    public static final int middleBarArrowSize = 2130772126;
    public static final int multi_select = 2130772175;

    public static final int navigationContentDescription = 2130772118;
    public static final int navigationIcon = 2130772117;
    public static final int navigationMode = 2130772053;
    public static final int overlapAnchor = 2130772120;
    public static final int paddingEnd = 2130772079;
    public static final int paddingStart = 2130772078;
    public static final int panelBackground = 2130772041;
    public static final int panelMenuListTheme = 2130772043;
    public static final int panelMenuListWidth = 2130772042;
    public static final int popupMenuStyle = 2130772023;
    public static final int popupPromptView = 2130772087;
    public static final int popupTheme = 2130772076;
    public static final int popupWindowStyle = 2130772024;
    public static final int preserveIconSpacing = 2130772080;

    public static final int preset_size = 2130772184;
    public static final int progressBarPadding = 2130772068;
    public static final int progressBarStyle = 2130772066;
    public static final int prompt = 2130772085;
    public static final int queryBackground = 2130772098;
    public static final int queryHint = 2130772091;
    public static final int radius_in_meters = 2130772176;
    public static final int replacementColor = 2130772197;
    public static final int results_limit = 2130772177;
    public static final int searchIcon = 2130772094;
    public static final int searchViewStyle = 2130772031;
    public static final int search_text = 2130772178;
    public static final int selectableItemBackground = 2130772016;
    public static final int selectableItemBackgroundBorderless = 2130772017;
    public static final int showAsAction = 2130772081;
    public static final int showDividers = 2130772104;
    public static final int showText = 2130772136;
    public static final int show_pictures = 2130772168;
    public static final int show_search_box = 2130772179;
    public static final int show_title_bar = 2130772170;
    /**
     * Animation_InVisible and Animation_Visible start with a capital letter, which is legal for
     * fields though unlike the other names; thickness sits between them.
     */
    public static final int Animation_InVisible = 2130772223;

    public static final int thickness = 2130772128;

    public static final int Animation_Visible = 2130772222;
    /**
     * Fifteen spb_ constants and spbStyle follow, holding the consecutive values 2130772206
     * (spbStyle) through 2130772221. IntegerIds and ColorIds hold names with the matching
     * spb_default_ prefix.
     */
    public static final int spb_background = 2130772219;
    public static final int spb_color = 2130772207;
    public static final int spb_colors = 2130772217;
    public static final int spb_generate_background_with_colors = 2130772220;
    public static final int spb_gradients = 2130772221;
    public static final int spb_interpolator = 2130772214;
    public static final int spb_mirror_mode = 2130772216;
    public static final int spb_progressiveStart_activated = 2130772218;
    public static final int spb_progressiveStart_speed = 2130772212;
    public static final int spb_progressiveStop_speed = 2130772213;
    public static final int spb_reversed = 2130772215;
    public static final int spb_sections_count = 2130772210;
    public static final int spb_speed = 2130772211;
    public static final int spb_stroke_separator_length = 2130772209;
    public static final int spb_stroke_width = 2130772208;
    public static final int spbStyle = 2130772206;
    public static final int spinnerDropDownItemStyle = 2130772011;
    public static final int spinnerMode = 2130772086;
    public static final int spinnerStyle = 2130772010;
    public static final int splitTrack = 2130772135;
    public static final int state_above_anchor = 2130772119;
    public static final int submitBackground = 2130772099;
    public static final int subtitle = 2130772055;
    public static final int subtitleTextAppearance = 2130772107;
    public static final int subtitleTextStyle = 2130772057;
    public static final int suggestionRowLayout = 2130772097;
    public static final int svgResource = 2130772195;
    public static final int switchMinWidth = 2130772133;
    public static final int switchPadding = 2130772134;
    public static final int switchStyle = 2130772027;
    public static final int switchTextAppearance = 2130772132;
    public static final int targetColor = 2130772196;
    /**
     * text, textColor and textSize hold 2130772202 to 2130772204, although they are listed apart,
     * with the textAppearance names between them.
     */
    public static final int text = 2130772202;

    public static final int textAllCaps = 2130772102;
    public static final int textAppearanceLargePopupMenu = 2130772006;
    public static final int textAppearanceListItem = 2130772039;
    public static final int textAppearanceListItemSmall = 2130772040;
    public static final int textAppearanceSearchResultSubtitle = 2130772029;
    public static final int textAppearanceSearchResultTitle = 2130772028;
    public static final int textAppearanceSmallPopupMenu = 2130772007;
    public static final int textColor = 2130772203;
    public static final int textColorSearchUrl = 2130772030;
    public static final int textSize = 2130772204;
    public static final int theme = 2130772114;
    public static final int thumbTextPadding = 2130772131;
    /**
     * title holds 2130771968, the lowest value here, and height and isLightTheme follow it by one
     * each.
     */
    public static final int title = 2130771968;
    public static final int titleMarginBottom = 2130772112;
    public static final int titleMarginEnd = 2130772110;
    public static final int titleMarginStart = 2130772109;
    public static final int titleMarginTop = 2130772111;
    public static final int titleMargins = 2130772108;
    public static final int titleTextAppearance = 2130772106;
    public static final int titleTextStyle = 2130772056;

    public static final int title_bar_background = 2130772173;
    public static final int title_text = 2130772171;
    public static final int toolbarNavigationButtonStyle = 2130772022;
    public static final int toolbarStyle = 2130772021;
    public static final int track = 2130772130;
    public static final int voiceIcon = 2130772095;
    /**
     * The seven window constants hold 2130771971 through 2130771977, again in an order different
     * from their names.
     */
    public static final int windowActionBar = 2130771971;
    public static final int windowActionBarOverlay = 2130771972;
    public static final int windowActionModeOverlay = 2130771973;
    public static final int windowFixedHeightMajor = 2130771977;
    public static final int windowFixedHeightMinor = 2130771975;
    public static final int windowFixedWidthMajor = 2130771974;
    public static final int windowFixedWidthMinor = 2130771976;

}

/*
 * Names a small set of identifier numbers as public static final int constants with no behaviour.
 * The compiler inlines each value into the code that reads it.
 */
package com.lorrorix.customviews;

/**
 * placeholder for the auto-generated values
 */
public final class IntegerIds {
	
    public static final int abc_action_bar_embed_tabs = 2131230720;
    public static final int abc_action_bar_embed_tabs_pre_jb = 2131230721;
    public static final int abc_action_bar_expanded_action_views_exclusive = 2131230722;
    public static final int abc_config_actionMenuItemAllCaps = 2131230725;
    public static final int abc_config_allowActionMenuItemTextWithIcon = 2131230724;
    public static final int abc_config_showMenuShortcutsWhenKeyboardPresent = 2131230723;

    /**
     * The spb_default_ names share their prefix with the spb_ constants in AttrIds and
     * spb_default_color in ColorIds.
     */
    public static final int spb_default_mirror_mode = 2131230732;
    public static final int spb_default_progressiveStart_activated = 2131230733;
    public static final int spb_default_reversed = 2131230731;

}

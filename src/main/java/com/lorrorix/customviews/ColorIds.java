/*
 * Lists color identifiers as public static final int constants under fixed names, with no
 * behaviour. As compile-time constants, their values are copied into every class that reads them,
 * so readers must be recompiled after a value changes. Most names come in _dark and _light pairs,
 * and declaration order has no effect on the values.
 */
package com.lorrorix.customviews;

/**
 * placeholder for the auto-generated values
 */
public final class ColorIds {

    /**
     * Names keep their prefixes and underscores exactly as written; the compiler matches fields
     * only by name, so a rename must reach every reference.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131296359;
    public static final int abc_background_cache_hint_selector_material_light = 2131296360;
    public static final int abc_input_method_navigation_guard = 2131296259;
    public static final int abc_primary_text_disable_only_material_dark = 2131296361;
    public static final int abc_primary_text_disable_only_material_light = 2131296362;
    public static final int abc_primary_text_material_dark = 2131296363;
    public static final int abc_primary_text_material_light = 2131296364;
    public static final int abc_search_url_text = 2131296365;
    /**
     * Values are not in declaration order: abc_search_url_text_normal 2131296256 sits well below
     * abc_search_url_text 2131296365, and selected 2131296257 precedes pressed 2131296258.
     */
    public static final int abc_search_url_text_normal = 2131296256;
    public static final int abc_search_url_text_pressed = 2131296258;
    public static final int abc_search_url_text_selected = 2131296257;
    public static final int abc_secondary_text_material_dark = 2131296366;
    public static final int abc_secondary_text_material_light = 2131296367;
    /**
     * Within a pair the dark value is not always the lower one: accent_material_dark 2131296271
     * follows accent_material_light 2131296270.
     */
    public static final int accent_material_dark = 2131296271;
    public static final int accent_material_light = 2131296270;
    public static final int background_floating_material_dark = 2131296262;
    public static final int background_floating_material_light = 2131296263;
    public static final int background_material_dark = 2131296260;
    public static final int background_material_light = 2131296261;
    public static final int bright_foreground_disabled_material_dark = 2131296278;
    public static final int bright_foreground_disabled_material_light = 2131296279;
    public static final int bright_foreground_inverse_material_dark = 2131296280;
    public static final int bright_foreground_inverse_material_light = 2131296281;
    public static final int bright_foreground_material_dark = 2131296276;
    public static final int bright_foreground_material_light = 2131296277;
    public static final int button_material_dark = 2131296272;
    public static final int button_material_light = 2131296273;
    public static final int com_facebook_blue = 2131296324;
    public static final int com_facebook_loginview_text_color = 2131296328;
    public static final int com_facebook_picker_search_bar_background = 2131296322;
    public static final int com_facebook_picker_search_bar_text = 2131296323;
    public static final int com_facebook_usersettingsfragment_connected_shadow_color = 2131296326;
    public static final int com_facebook_usersettingsfragment_connected_text_color = 2131296325;
    public static final int com_facebook_usersettingsfragment_not_connected_text_color = 2131296327;
    public static final int dim_foreground_disabled_material_dark = 2131296284;
    public static final int dim_foreground_disabled_material_light = 2131296285;
    public static final int dim_foreground_material_dark = 2131296282;
    public static final int dim_foreground_material_light = 2131296283;
    public static final int highlighted_text_material_dark = 2131296288;
    public static final int highlighted_text_material_light = 2131296289;
    public static final int hint_foreground_material_dark = 2131296286;
    public static final int hint_foreground_material_light = 2131296287;
    public static final int link_text_material_dark = 2131296290;
    public static final int link_text_material_light = 2131296291;
    /**
     * Any int compiles in these initializers, so a value that doesn't match its name is only
     * noticed at run time.
     */
    public static final int material_blue_grey_800 = 2131296302;
    public static final int material_blue_grey_900 = 2131296303;
    public static final int material_blue_grey_950 = 2131296304;
    public static final int material_deep_teal_200 = 2131296300;
    public static final int material_deep_teal_500 = 2131296301;
    public static final int primary_dark_material_dark = 2131296266;
    public static final int primary_dark_material_light = 2131296267;
    public static final int primary_material_dark = 2131296264;
    public static final int primary_material_light = 2131296265;
    /**
     * The text default pairs are not adjacent: primary_text_default_material_dark 2131296294 and
     * _light 2131296292 differ by 2, with the secondary ones in between.
     */
    public static final int primary_text_default_material_dark = 2131296294;
    public static final int primary_text_default_material_light = 2131296292;
    public static final int primary_text_disabled_material_dark = 2131296298;
    public static final int primary_text_disabled_material_light = 2131296296;
    public static final int ripple_material_dark = 2131296268;
    public static final int ripple_material_light = 2131296269;
    public static final int secondary_text_default_material_dark = 2131296295;
    public static final int secondary_text_default_material_light = 2131296293;
    public static final int secondary_text_disabled_material_dark = 2131296299;
    public static final int secondary_text_disabled_material_light = 2131296297;
    public static final int switch_thumb_normal_material_dark = 2131296274;
    public static final int switch_thumb_normal_material_light = 2131296275;

    /**
     * The blank line above has no effect. This name pairs by prefix with the spb_ names in AttrIds
     * and IntegerIds.
     */
    public static final int spb_default_color = 2131296329;
}

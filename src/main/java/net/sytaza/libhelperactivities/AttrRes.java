package net.sytaza.libhelperactivities;

import net.sytaza.sytaza.R;

/**
 * Theme attribute IDs (type 0x01) through which a theme may set the colours of selectable rows and
 * symbols. No number is given for them, so they hold the generated values.
 */
public final class AttrRes {
	/**
	 * These are attribute ids, not colours or resources. Resolve them through the current theme
	 * before use.
	 */
	public static final int fileselect_listitem_selected = R.attr.fileselect_listitem_selected;
	public static final int fileselect_listitem_unselected = R.attr.fileselect_listitem_unselected;
	public static final int musikselect_listitem_selected = R.attr.musikselect_listitem_selected;
	public static final int musikselect_listitem_unselected = R.attr.musikselect_listitem_unselected;
	public static final int musikselect_symbol_color = R.attr.musikselect_symbol_color;
}

package net.sytaza.libhelperactivities;

import net.sytaza.sytaza.R;

/**
 * Colour IDs (type 0x09) for list rows: the selected and unselected backgrounds that apply when the
 * theme sets no colour of its own. No number is given for them, so they hold the generated values.
 */
public final class ColorRes {
	/**
	 * These are colour resource ids, not colour values. Resolve them through Resources before
	 * drawing.
	 */
	public static final int Sytaza_darker = R.color.Sytaza_darker;
	public static final int Sytaza_darkest = R.color.Sytaza_darkest;
	public static final int Sytaza_highlight = R.color.Sytaza_highlight;
}

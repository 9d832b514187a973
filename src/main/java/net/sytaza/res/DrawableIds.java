package net.sytaza.res;

import net.sytaza.sytaza.R;

/**
 * Drawable resource ids; each holds the R value of its name.
 */
public final class DrawableIds
{
	/**
	 * A resource id, not a Drawable; load it through Resources or a view.
	 */
	public static final int facebook_icon = R.drawable.facebook_icon;
}

package net.sytaza.libhelperactivities;

import net.sytaza.sytaza.R;

/**
 * Image IDs for thumbnails: empty is shown while an image loads, for an empty URI and when loading
 * fails. It is the same drawable as DrawableRes.empty.
 */
public final class ImageRes {
	/**
	 * Equals R.drawable.empty, so changing that drawable changes every placeholder.
	 */
	public static final int empty = R.drawable.empty;
}

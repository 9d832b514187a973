/*
 * Caches one row's child views so getView skips repeated lookups, and keeps the last bound file
 * type so visibility changes only when needed.
 */
package net.sytaza.libhelperactivities;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import net.sytaza.customviews.SVGView;

class FileViewHolder {
	TextView nameView;
	@SuppressWarnings("unused")
	int fileType;
	SVGView fileIcon, folderIcon;
	@SuppressWarnings("unused")
	int position;
	ViewFlipper typeFlipper;
	ImageView thumbnail;
}

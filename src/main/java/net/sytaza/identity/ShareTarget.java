/*
 * Holds what one share-list row shows and which package a click on it targets, plus the owning
 * dialog.
 */
package net.sytaza.identity;

import android.graphics.drawable.Drawable;

class ShareTarget {

    protected Drawable icon;
    protected CharSequence label;
    protected String packageName;

    final ShareDialog dialog;
    
    public ShareTarget(ShareDialog dialog, Drawable icon, CharSequence label, String packageName) {
        this.dialog = dialog;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
    }
}

/*
 * A model for one selectable row: title, subtitle and icon are fixed at construction, and a
 * mutable selected flag starts false. SelectableItemAdapter draws it, and CheckChangeListener
 * writes the flag.
 */
package net.sytaza.selectlist;

import android.graphics.drawable.Drawable;

/**
 * Class that represents a selectable item
 */
public class ListItem {
    private String title;
    private String subtitle;
    private Drawable icon;
    private boolean selected;

    public ListItem(String title, String subtitle, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.subtitle = subtitle;
        this.selected = false;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

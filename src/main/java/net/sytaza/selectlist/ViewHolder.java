/*
 * Caches a row's child views so getView looks them up only once per inflated row.
 */
package net.sytaza.selectlist;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    protected TextView label;
    protected TextView value;
    protected CheckBox check;
    protected ImageView image;
    protected LinearLayout layout;
}

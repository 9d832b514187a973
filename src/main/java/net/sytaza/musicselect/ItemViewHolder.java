/*
 * Cached row views, stored as each row's tag by newView and read back when binding or
 * highlighting.
 */
package net.sytaza.musicselect;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemViewHolder {

    public Long id;
    public ImageView image;
    public TextView title;
    public TextView subtitle;
    public ViewGroup background;
}

/*
 * Draws a list of ListItem objects as rows with a title, a subtitle, a faded icon and a checkbox
 * that mirrors each item's selected flag. A newly inflated row gets a ViewHolder and one
 * CheckChangeListener. On every bind, the checkbox is retagged with the item at the current
 * position, so checkbox changes always write to the item being shown.
 */
package net.sytaza.selectlist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.LayoutRes;

/**
 * Adapter that contains {@link ListItem} objects and
 * allows for selecting them.
 */
public class SelectableItemAdapter extends ArrayAdapter<ListItem>{
    private final Activity activity;
    private final List<ListItem> items;

    public SelectableItemAdapter(Activity activity, List<ListItem> items) {
        super(activity, LayoutRes.listview_item_row, items);
        this.activity = activity;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // Rows are inflated without a parent, so their layout parameters come from the
            // ListView when they are added.
            view = inflater.inflate(LayoutRes.listview_item_row, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.layout = (LinearLayout) view.findViewById(IdRes.linearl);
            viewHolder.image = (ImageView) view.findViewById(IdRes.imageView1);
            viewHolder.label = (TextView) view.findViewById(IdRes.label);
            viewHolder.value = (TextView) view.findViewById(IdRes.value);
            viewHolder.check = (CheckBox) view.findViewById(IdRes.check);
            viewHolder.check
                    .setOnCheckedChangeListener(
                            new CheckChangeListener(SelectableItemAdapter.this, viewHolder));
            view.setTag(viewHolder);
            // The tag must be set before setChecked below. setChecked fires the listener, which
            // reads the tag, so with the old tag a recycled row would write this item's state onto
            // the previous item.
            viewHolder.check.setTag(items.get(position));
        } else {
            ((ViewHolder) view.getTag()).check.setTag(items.get(position));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.label.setText(items.get(position).getTitle());
        holder.value.setText(items.get(position).getSubtitle());
        holder.check.setChecked(items.get(position).isSelected());

        holder.image.setImageDrawable(items.get(position).getIcon());
        // The 0 to 255 alpha makes 70 roughly 27% opaque, so the icon stays faint behind the text.
        holder.image.setAlpha(70);
        return view;
    }
}

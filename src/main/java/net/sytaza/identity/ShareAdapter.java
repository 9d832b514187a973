/*
 * Fills each row of the share list with a ShareTarget's label and icon, and reuses rows that the
 * ListView recycles.
 */
package net.sytaza.identity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytaza.resourceids.LayoutIds;
import net.sytaza.resourceids.ViewIds;

/** An array adapter that renders an icon and a label for each ShareTarget */
class ShareAdapter extends ArrayAdapter<ShareTarget> {

    private ArrayList<ShareTarget> items;
    final ShareDialog dialog;
    
    /**
     * items holds the same list that is passed to ArrayAdapter, and getView reads its rows from it
     * by position.
     */
    public ShareAdapter(ShareDialog dialog, Context context, int textViewResourceId, ArrayList items) {
        super(context, textViewResourceId, items);
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is inflated only when no recycled row is offered; a recycled row keeps its views
        // and is refilled below.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(LayoutIds.list_item, null);
        }
        ShareTarget target = items.get(position);
        // A null entry leaves whatever label and icon the row already shows.
        if (target != null) {
            TextView label = (TextView) v.findViewById(ViewIds.title);
            ImageView icon = (ImageView) v.findViewById(ViewIds.icon);
            label.setText(target.label);
            icon.setImageDrawable(target.icon);
        }
        return v;
    }

}

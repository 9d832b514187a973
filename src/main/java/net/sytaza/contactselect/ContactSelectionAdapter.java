package net.sytaza.contactselect;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;

import net.sytaza.libhelperactivities.ColorRes;
import net.sytaza.libhelperactivities.LayoutRes;
import net.sytaza.sytaza.R;

/**
 * Contact rows of {@link net.sytaza.contactselect.ContactsListFragment}, with a selection keyed by
 * contact id that carries each contact's lookup key
 */
class ContactSelectionAdapter extends CursorAdapter {
    final ContactsListFragment fragment;
    private final LayoutInflater inflater;
    // In selection order; a key restored from saved ids is null until its row is shown
    private final LinkedHashMap<Long, String> selection = new LinkedHashMap<Long, String>();

    ContactSelectionAdapter(ContactsListFragment fragment, Context context) {
        // Starts with no cursor and flags 0, so the adapter neither requeries nor watches content
        // by itself.
        super(context, null, 0);
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View row = inflater.inflate(LayoutRes.contact_list_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder();
        holder.layout = row;
        holder.image = (ImageView) row.findViewById(R.id.contactlist_item_image);
        holder.name = (TextView) row.findViewById(R.id.contactlist_item_name);
        // The holder is kept as the tag, so a bind skips findViewById.
        row.setTag(holder);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        holder.contactId = cursor.getLong(ContactsQuery.ID);
        holder.lookupKey = cursor.getString(ContactsQuery.LOOKUP_KEY);
        holder.name.setText(cursor.getString(ContactsQuery.DISPLAY_NAME));
        fragment.photoLoader.loadThumbnail(cursor.getString(ContactsQuery.PHOTO_THUMBNAIL_DATA), holder.image);
        if (isSelected(holder.contactId)) {
            // Fills in the lookup key of an id restored without one; re-putting an existing key
            // keeps its place in the selection order.
            selection.put(holder.contactId, holder.lookupKey);
            fragment.highlightItem(view);
        } else {
            // An unselected row resets both colours, because a recycled view may still carry a
            // highlight.
            int color = context.getResources().getColor(ColorRes.Sytaza_darkest);
            holder.layout.setBackgroundColor(color);
            holder.image.setBackgroundColor(color);
        }
    }

    /**
     * Replaces the selection; null gives an empty one. Until their rows are bound, getContactUri
     * returns plain URIs for these ids.
     */
    void restoreSelection(Long[] ids) {
        selection.clear();
        if (ids != null) {
            for (Long id : ids) {
                selection.put(id, null);
            }
        }
    }

    Long[] getSelectedIds() {
        return selection.keySet().toArray(new Long[selection.size()]);
    }

    /**
     * The lookup URI of a selected contact, or its plain contact URI while its key is unknown
     */
    Uri getContactUri(long id) {
        String lookupKey = selection.get(id);
        return lookupKey != null ? ContactsContract.Contacts.getLookupUri(id, lookupKey)
                : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    }

    boolean isSelected(long id) {
        // containsKey, so a restored id whose key is still null counts as selected.
        return selection.containsKey(id);
    }

    void select(long id, String lookupKey) {
        selection.put(id, lookupKey);
    }

    void deselect(long id) {
        selection.remove(id);
    }

    int getSelectedCount() {
        return selection.size();
    }

    void clearSelection() {
        selection.clear();
        // Only clearSelection repaints; select, deselect and selectAll leave repainting to the
        // caller.
        notifyDataSetChanged();
    }

    boolean isAllSelected() {
        // Compares counts only; an empty list is never all selected.
        return getCount() > 0 && selection.size() == getCount();
    }

    void selectAll() {
        Cursor cursor = getCursor();
        // A null or empty cursor adds nothing; the cursor is left past its last row.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                selection.put(cursor.getLong(ContactsQuery.ID), cursor.getString(ContactsQuery.LOOKUP_KEY));
            } while (cursor.moveToNext());
        }
    }
}

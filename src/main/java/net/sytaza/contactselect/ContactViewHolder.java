package net.sytaza.contactselect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one contact row and the contact it shows, kept as the row's tag
 */
class ContactViewHolder {
    /**
     * contactId and lookupKey are rewritten on every bind, because rows are recycled.
     */
    long contactId;
    String lookupKey;
    View layout;
    ImageView image;
    TextView name;
}

package net.sytaza.contactselect;

import android.net.Uri;
import android.provider.ContactsContract.Contacts;

/**
 * The contacts query of {@link net.sytaza.contactselect.ContactsListFragment} (loader id 1)
 */
final class ContactsQuery {
    static final Uri CONTENT_URI = Contacts.CONTENT_URI;

    /**
     * Takes the filter text appended as a path segment.
     */
    static final Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

    // Column indexes of PROJECTION. Before API 11 the photo column holds the contact id.
    static final int ID = 0;
    static final int LOOKUP_KEY = 1;
    static final int DISPLAY_NAME = 2;
    static final int PHOTO_THUMBNAIL_DATA = 3;

    /**
     * Order must match the index constants above. isNewApi is evaluated once, when the class
     * loads. The sort key is fetched but has no index.
     */
    static final String[] PROJECTION = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME_PRIMARY,
            ApiLevel.isNewApi() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID,
            Contacts.SORT_KEY_PRIMARY,
    };

    // Contacts without a name are left out
    static final String SELECTION = Contacts.DISPLAY_NAME_PRIMARY + "<>''";

    /**
     * Sorted by the same sort key column that the projection fetches last.
     */
    static final String SORT_ORDER = Contacts.SORT_KEY_PRIMARY;
}

package net.sytaza.contactselect;

import android.net.Uri;

/**
 * Implemented by the activity that hosts {@link net.sytaza.contactselect.ContactsListFragment}
 */
public interface ContactsInteractionListener {
    /**
     * A single contact was tapped
     * @param contactUri Contact lookup URI
     */
    public void onContactSelected(Uri contactUri);

    /**
     * The list no longer shows a selected contact
     */
    public void onSelectionCleared();
}

package net.sytaza.contactselect;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

/**
 * Closing the search view shows all contacts again in
 * {@link net.sytaza.contactselect.ContactsListFragment}
 */
class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
    final ContactsListFragment fragment;

    SearchExpandListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // true lets the search item expand.
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        // The query is cleared before the restart, so loader 1 lists every contact again.
        fragment.query = null;
        fragment.getLoaderManager().restartLoader(1, null, fragment);
        return true;
    }
}

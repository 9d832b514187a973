/*
 * Turns SearchView text changes into reloads of the fragment's contact loader. Empty text counts
 * as null, which means all contacts, and the loader restarts only when the new filter differs from
 * fragment.query, with queryPending then set. Submits are consumed and do nothing more.
 */
package net.sytaza.contactselect;

import android.support.v7.widget.SearchView;
import android.text.TextUtils;

/**
 * Search query listener for
 * {@link net.sytaza.contactselect.ContactsListFragment}
 */
class SearchQueryListener implements SearchView.OnQueryTextListener {
    final ContactsListFragment fragment;

    SearchQueryListener(ContactsListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        String newFilter = TextUtils.isEmpty(s) ? null : s;

        //Restarts loader to contacts matching search query
        if (((fragment.query == null) && (newFilter != null))
                || ((fragment.query != null)
                && !(fragment.query.equals(newFilter)))) {
            fragment.query = newFilter;
            fragment.queryPending = true;
            fragment.getLoaderManager().restartLoader(1, null, fragment);
        }
        return true;
    }
}

/*
 * Feeds the search view text into the fragment adapter's filter and records it in mSearchString so
 * that it is saved with the fragment state. Submit only hides the keyboard and clears focus,
 * because filtering already runs on every text change.
 */
package net.sytaza.musicselect;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.view.inputmethod.InputMethodManager;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MediaListFragment fragment;

    SearchQueryListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Before the adapter exists, text changes are neither filtered nor recorded.
        if (fragment.mAdapter != null) {
            fragment.mSearchString = query;
            fragment.mAdapter.getFilter().filter(query);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(fragment.mSearchView.getWindowToken(), 0);
        fragment.mSearchView.clearFocus();
        return true;
    }
}

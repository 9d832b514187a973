package net.sytaza.contactselect;

import android.widget.AbsListView;

/**
 * Scroll state listener that disables
 * thumbnail processing in {@link net.sytaza.contactselect.ContactsListFragment}
 * while flinging to save resources
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
    final ContactsListFragment fragment;

    ScrollStateListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Only flinging pauses thumbnail loading. Touch scrolling and idle both resume it.
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            fragment.photoLoader.setScrolling(true);
        } else {
            fragment.photoLoader.setScrolling(false);
        }
    }

    /**
     * Only scroll state changes matter here, so per-frame scroll callbacks are ignored.
     */
    @Override
    public void onScroll(
            AbsListView absListView,
            int firstVisibleItem,
            int visibleItemCount,
            int totalItemCount) {
        //Nothing for the moment
    }
}

/*
 * Connects the support action mode to MediaListFragment. Creating the mode inflates the contextual
 * menu, and the multiselect item toggles selection mode on the fragment. Destroying the mode
 * either clears the selection or delivers it, depending on the fragment's mClearSelectionOnExit,
 * and then repaints the visible rows unselected. When the fragment only hides, it sets
 * mSuppressDestroy before finishing the mode, so that one destroy callback is skipped and the
 * selection survives.
 */
package net.sytaza.musicselect;

import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import net.sytaza.libhelperactivities.IdRes;
import net.sytaza.libhelperactivities.MenuRes;

final class ActionModeCallback implements ActionMode.Callback {
    final MediaListFragment fragment;

    ActionModeCallback(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        MenuInflater inflater = fragment.getActivity().getMenuInflater();
        inflater.inflate(MenuRes.contextual_actions, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // A suppressed destroy happens when the fragment goes out of view. The flag is reset here
        // so the next real exit runs the full clear-or-deliver path.
        if (!fragment.mSuppressDestroy) {
            Log.v("Fragment_MusicSelect", "actionmode" + fragment.mClearSelectionOnExit);
            fragment.mActionModeActive = false;
            if (fragment.mClearSelectionOnExit) {
                fragment.mAdapter.clearSelection();
            } else {
                fragment.completeSelection();
            }
            for (int i = 0; i < fragment.mListView.getChildCount(); i++) {
                fragment.unhighlightItem(fragment.mListView.getChildAt(i));
            }
            fragment.mClearSelectionOnExit = false;
        } else {
            fragment.mSuppressDestroy = false;
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == IdRes.action_multiselect) {
            fragment.toggleSelectionMode();
        }
        return false;
    }
}

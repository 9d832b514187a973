package net.sytaza.musicselect;

import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * The first long press enters action mode with the pressed item already selected.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MediaListFragment fragment;

    ItemLongClickListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.v("Fragment_MusicSelect", "item long pressed");

        if (!fragment.mActionModeActive) {
            fragment.mActionModeActive = true;
            fragment.highlightItem(view);
            fragment.mAdapter.addKey(id);
            fragment.mActionMode = ((ActionBarActivity) fragment.getActivity()).startSupportActionMode(new ActionModeCallback(fragment));
            fragment.updateActionModeTitle();
        } else {
            // When the selection size equals the cursor's row count, the mode ends only if that
            // count is zero. Otherwise the adapter may fill the selection (the album grid selects every
            // album) and the rows are redrawn.
            if (fragment.mAdapter.isAllSelected()) {
                fragment.finishActionModeIfEmpty();
            } else {
                fragment.mAdapter.selectAll();
                fragment.mAdapter.notifyDataSetChanged();
                fragment.updateActionModeTitle();
            }
        }
        // Returning true consumes the press, so no item click follows it.
        return true;
    }
}

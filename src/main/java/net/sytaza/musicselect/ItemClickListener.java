package net.sytaza.musicselect;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Outside pick mode a tap always enters action mode first, so every tap toggles an item. In pick
 * mode with no action mode, a tap adds that item and completes at once.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final MediaListFragment fragment;

    ItemClickListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!Intent.ACTION_PICK.equals(fragment.getActivity().getIntent().getAction()) && !Intent.ACTION_PICK_ACTIVITY.equals(fragment.getActivity().getIntent().getAction())) {
            if (!fragment.mActionModeActive) {
                fragment.mActionModeActive = true;
                fragment.mActionMode = ((ActionBarActivity) fragment.getActivity()).startSupportActionMode(new ActionModeCallback(fragment));
            }
        }
        if (fragment.mActionModeActive) { // Action mode is in action
            if (fragment.mAdapter.isKeySelected(id)) { //item is already selected
                fragment.unhighlightItem(view);
                fragment.mAdapter.removeKey(id);
                fragment.updateActionModeTitle();
            } else {
                fragment.highlightItem(view);
                fragment.mAdapter.addKey(id);
                fragment.updateActionModeTitle();
            }
        } else {
            // The tapped id is added to the selected keys so completeSelection resolves it.
            fragment.mAdapter.addKey(id);
            fragment.completeSelection();

        }

    }
}

/*
 * Drives the contextual action bar for multi-selection in a FileDialog. Creating it inflates the
 * menu and shows the selected count, and destroying it submits the selection through
 * loadSelectedFiles unless backKeyPressed is set. Callers set backKeyPressed just before finishing
 * the mode to discard the selection. It is reset at the end, so the next mode submits unless a
 * caller sets it again.
 */
package net.sytaza.libhelperactivities;

import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Callback to handle ActionMode selection in multiple selections mode.
 */
final class MultiSelectCallback implements ActionMode.Callback
{
    final FileDialog dialog;

    MultiSelectCallback(FileDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        dialog.actionModeActive = true;
        MenuInflater inflater = dialog.getMenuInflater();
        inflater.inflate(MenuRes.contextual_actions, menu);
        mode.setTitle(dialog.fileAdapter.getSelectedCount() + " " + dialog.getResources().getString(StringRes.filebrowser_filescount));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu needed no update.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        Log.v("FileDialog", "actionmode" + dialog.backKeyPressed);
        Log.v("FileDialog", "Intent" + dialog.getIntent().toString());
        dialog.actionModeActive = false;
        if (!dialog.backKeyPressed) {
            dialog.loadSelectedFiles();
        }
        dialog.fileAdapter.clearSelection();
        dialog.selectionMode = false;
        // Only the rows currently on screen exist as children, so each one is recoloured here
        // directly.
        for (int i = 0; i < dialog.gridView.getChildCount(); i++) {
            dialog.gridView.getChildAt(i).setBackgroundColor(dialog.fileAdapter.getUnselectedColor());
        }

        dialog.backKeyPressed = false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == IdRes.action_multiselect) {
            dialog.toggleSelectionMode();
        }
        // Returning false reports the click as not handled.
        return false;  // Respond to clicks on the actions in the CAB
    }
};

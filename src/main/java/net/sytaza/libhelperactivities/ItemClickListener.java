package net.sytaza.libhelperactivities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Handles clicks on items in list.
 * <p/>
 * Three possible behaviours:
 * <ul>
 * <li>If we are in multiple selection mode, selects/de-selects the item and updates the label.</li>
 * <li>If we are not in multiple selection mode, but clicked on a file, then for pick intents we finish the
 * activity and return the single chosen file; otherwise multiple selection mode is started with that file.</li>
 * <li>If we are not in multiple selection mode and clicked on a folder, then we enter it and update the view.</li>
 * </ul>
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

    final FileDialog dialog;

    ItemClickListener(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Reads through the list's adapter, so the position matches the adapter's current list.
        File f = (File) parent.getAdapter().getItem(position);

        // While selecting, a tap on a folder toggles it too; folders are not entered.
        if (dialog.selectionMode) {
            if (f.canRead()) {
                if (dialog.fileAdapter.isSelected(position)) {
                    dialog.fileAdapter.deselectItem(position);
                    view.setBackgroundColor(dialog.fileAdapter.getUnselectedColor());
                } else {
                    dialog.fileAdapter.selectItem(position);
                    view.setBackgroundColor(dialog.fileAdapter.getSelectedColor());
                }
                if (dialog.actionMode != null) {
                    if (dialog.fileAdapter.getSelectedCount() == 0) {
                        // This flag keeps onDestroyActionMode from sending an empty selection, and
                        // onDestroyActionMode resets it.
                        dialog.backKeyPressed = true;
                        dialog.actionMode.finish();
                        dialog.selectionMode = false;
                    } else {
                        dialog.actionMode.setTitle(dialog.fileAdapter.getSelectedCount() + " " + dialog.getResources().getString(StringRes.filebrowser_filescount));
                    }
                }
            }
            else
            {
                dialog.showCantReadError(f.getName());
            }
        } else {
            if (f.isDirectory()) {
                if (f.canRead()) {
                    dialog.fileAdapter.setDirectory(f.getAbsolutePath());
                    dialog.addPathButton(f.getAbsolutePath());
                } else {
                    dialog.showCantReadError(f.getName());
                }
            } else {
                if (f.canRead()) {
                    // getAction() may be null for an intent without an action, so the constants
                    // are compared with it. The selectionMode test here is always false, since this
                    // branch only runs when selection mode is off.
                    if (Intent.ACTION_PICK.equals(dialog.getIntent().getAction())|| Intent.ACTION_PICK_ACTIVITY.equals(dialog.getIntent().getAction())|| dialog.selectionMode) {

                        dialog.pickedFile = f;
                        view.setSelected(true);
                        dialog.getIntent().setData(Uri.fromFile(dialog.pickedFile));
                        dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
                        dialog.finish();
                    } else {
                        // Set before the action mode starts, so onCreateActionMode sees the mode
                        // and the title count already.
                        dialog.selectionMode = true;
                        dialog.actionMode = dialog.startSupportActionMode(new MultiSelectCallback(dialog));
                        dialog.fileAdapter.selectItem(position);
                        dialog.actionMode.setTitle(dialog.fileAdapter.getSelectedCount() + " " + dialog.getResources().getString(StringRes.filebrowser_filescount));
                        view.setBackgroundColor(dialog.fileAdapter.getSelectedColor());
                    }
                } else {
                    dialog.showCantReadError(f.getName());
                }
            }
        }
    }
}

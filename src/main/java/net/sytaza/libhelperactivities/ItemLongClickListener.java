package net.sytaza.libhelperactivities;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * Handle long clicks on item in list.
 * <p/>
 * If multiple selection mode is activated and a long click is performed, this means "select all" (or "select none", if
 * all are already selected)
 * <p/>
 * If multiple selection mode is not yet activated, this will activate it.
 */
class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FileDialog dialog;

    ItemLongClickListener(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A long press on an unreadable item shows an error and never starts selection.
        File f = (File) parent.getAdapter().getItem(position);
        if (f.canRead()) {
            Log.v("FileDialog", "selected: " + dialog.fileAdapter.getSelectedCount() + " " + dialog.fileAdapter.getCount());
            if (dialog.selectionMode) {
                // If not everything readable is selected, this selects all. If everything is
                // selected, finishing with backKeyPressed drops the selection without sending it.
                if (dialog.fileAdapter.getSelectedCount() != dialog.fileAdapter.getCount()) {
                    dialog.fileAdapter.selectAll();
                    dialog.actionMode.setTitle(dialog.fileAdapter.getSelectedCount() + " " + dialog.getResources().getString(StringRes.filebrowser_filescount));
                } else {
                    dialog.backKeyPressed = true;
                    dialog.actionMode.finish();
                }
            } else {
                dialog.selectionMode = true;
                // Selected before the action mode starts, so its title counts this item.
                dialog.fileAdapter.selectItem(position);
                view.setBackgroundColor(dialog.fileAdapter.getSelectedColor());
                dialog.actionMode = dialog.startSupportActionMode(new MultiSelectCallback(dialog));
            }
        } else {
            dialog.showCantReadError(f.getName());
        }

        // Returning true stops the normal click from also firing.
        return true;
    }
}

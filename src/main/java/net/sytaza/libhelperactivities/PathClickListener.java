package net.sytaza.libhelperactivities;

import android.util.Log;
import android.view.View;

/**
 * Handles clicks on path buttons.
 * <p/>
 * If a path prefix was clicked, removes all buttons after that one and displays its contents.
 */
class PathClickListener implements View.OnClickListener {

    private final String path;
	final FileDialog dialog;

    PathClickListener(FileDialog dialog, String path)
    {
    	this.dialog = dialog;
        this.path = path;
    }

    @Override
    public void onClick(View v)
    {
        // don't remove the actual element
        for (int i = dialog.pathLayout.getChildCount() - 1; i >= 0 && !v.equals(dialog.pathLayout.getChildAt(i)); i--) {
            dialog.pathLayout.removeViewAt(i);
        }
        Log.v("FileDialog", "is path:" + path);
        dialog.fileAdapter.setDirectory(path);
        // reset selection mode
        dialog.fileAdapter.clearSelection();
        if(dialog.actionMode != null)
        {
        	 // Leaving the folder drops the selection, so ending a running mode must not send it.
        	 dialog.backKeyPressed = dialog.actionModeActive;
        	 dialog.actionMode.finish();
        	 // Done after finish(), so it does not depend on the callback.
        	 dialog.selectionMode = false;
        }
       
    }
}

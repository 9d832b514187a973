/*
 * Dialog button listener that cancels the owning FileDialog's load task, when one is set, passing
 * true so its running thread may be interrupted.
 */
package net.sytaza.libhelperactivities;

import android.content.DialogInterface;

/**
 * Cancels the current task when clicking the button.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    final FileDialog dialog;

    CancelClickListener(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (this.dialog.loadTask != null) {
            this.dialog.loadTask.cancel(true);
        }
    }
}

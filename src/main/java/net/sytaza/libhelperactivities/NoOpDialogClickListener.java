/*
 * Dialog button listener whose onClick does nothing; it keeps a FileDialog reference that its own
 * code never reads.
 */
package net.sytaza.libhelperactivities;

import android.content.DialogInterface;

/**
 * Does nothing when button is clicked.
 */
class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final FileDialog dialog;

    NoOpDialogClickListener(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}

package net.sytaza.libhelperactivities;

import android.content.DialogInterface;

/**
 * Does nothing when button is clicked, but needed to create buttons in AlertDialogs.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {

    final FileDialog dialog;

    NoOpClickListener(FileDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}

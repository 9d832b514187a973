/*
 * Handles the button on the alert BlobOpenListener shows when no app can open a blob: pressing it
 * cancels the dialog.
 */
package net.sytaza.sav;

import android.content.DialogInterface;

class OpenFailDialogListener implements android.content.DialogInterface.OnClickListener {

    final BlobOpenListener openListener;

    OpenFailDialogListener(BlobOpenListener openListener) {
        this.openListener=openListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

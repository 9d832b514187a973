/*
 * Closes the changelog dialog when its OK button is pressed, whichever button id arrives.
 */
package com.lorrorix.customviews;

import android.content.DialogInterface;

class ChangelogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

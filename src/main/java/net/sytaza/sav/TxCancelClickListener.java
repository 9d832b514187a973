/*
 * Asks for confirmation when the cancel button of a current send is tapped; 'yes' hands off to
 * TxCancelConfirmListener, and 'no' just closes the dialog.
 */
package net.sytaza.sav;

import android.app.AlertDialog;
import android.view.View;

import net.sytaza.sytaza.R;

class TxCancelClickListener implements View.OnClickListener{
    final SAV_Entry_TX_Current entry;

    TxCancelClickListener(SAV_Entry_TX_Current entry) {
        this.entry=entry;
    }

    @Override
    public void onClick(View v) {


        // Built from the context stored on the entry at construction.
        AlertDialog.Builder adb = new AlertDialog.Builder(entry.context);
        adb.setTitle(R.string.dlg_cancelshout_head).setMessage(R.string.dlg_cancelshout_body)
        .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
        .setNegativeButton(R.string.no, null)
        .setPositiveButton(R.string.yes, new TxCancelConfirmListener(this))
        .show();


    }
}

/*
 * Asks for confirmation when the cancel control of a current receive entry is tapped; only 'yes'
 * acts, through RxCancelConfirmListener.
 */
package net.sytaza.sav;

import android.app.AlertDialog;
import android.view.View;

import net.sytaza.sytaza.R;

class RxCancelClickListener implements View.OnClickListener {

    final SAV_Entry_RX_Current entry;

    RxCancelClickListener(SAV_Entry_RX_Current entry) {
        this.entry=entry;
    }

    @Override
    public void onClick(View v) {


        AlertDialog.Builder adb = new AlertDialog.Builder(entry.getContext());

        // A null listener on 'no' means the dialog just closes and nothing is cancelled.
        adb.setTitle(R.string.dlg_cancelshout_head).setMessage(R.string.dlg_cancelshout_body)
                .setIcon(android.R.drawable.ic_menu_close_clear_cancel)
                .setNegativeButton(R.string.no, null)
                .setPositiveButton(R.string.yes, new RxCancelConfirmListener(this))
                .show();


    }
}

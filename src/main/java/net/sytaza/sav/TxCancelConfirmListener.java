/*
 * Carries out a confirmed cancel of a send: the dispatcher cancels its current task, then the
 * entry's cancel button loses its listener so further taps do nothing.
 */
package net.sytaza.sav;

import android.content.DialogInterface;

import net.sytaza.shoutrcomms.CommDispatcher;

class TxCancelConfirmListener implements android.content.DialogInterface.OnClickListener {
    final TxCancelClickListener cancelListener;


    TxCancelConfirmListener(TxCancelClickListener clickListener) {
        this.cancelListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        CommDispatcher disp = CommDispatcher.getInstance();


        disp.cancelTask(disp.getCurrentTaskId());


        cancelListener.entry.cancelButton.setOnClickListener(null);

    }
}

/*
 * Carries out a confirmed cancel of a receive: it tells the dispatcher to cancel a task, then
 * disables the entry's cancel button.
 */
package net.sytaza.sav;

import android.content.DialogInterface;

import net.sytaza.shoutrcomms.CommDispatcher;

class RxCancelConfirmListener implements android.content.DialogInterface.OnClickListener {
    final RxCancelClickListener cancelListener;


    RxCancelConfirmListener(RxCancelClickListener clickListener) {
        this.cancelListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        CommDispatcher disp = CommDispatcher.getInstance();


        // The id is the dispatcher's current task at the moment of confirmation, not an id held by
        // the entry.
        disp.cancelTask(disp.getCurrentTaskId());


        cancelListener.entry.cancelButton.setOnClickListener(null);

    }
}

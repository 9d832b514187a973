/*
 * Opens the user feedback screen from a failed send's error button.
 */
package net.sytaza.sav;

import android.content.Intent;
import android.view.View;

import net.sytaza.userfeedback.UserFeedBackActivity;

class TxFeedbackClickListener implements View.OnClickListener {
    final SAV_Entry_TX_Past entry;

    TxFeedbackClickListener(SAV_Entry_TX_Past entry) {
        this.entry=entry;
    }

    @Override
    public void onClick(View v) {


        Intent i = new Intent(entry.getContext(), UserFeedBackActivity.class);
        // Extras are looked up by key on the receiving side, so this key must stay
        // "feedbackSkipRating".
        i.putExtra("feedbackSkipRating", true);
        entry.getContext().startActivity(i);


    }
}

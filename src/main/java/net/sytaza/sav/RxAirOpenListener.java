/*
 * On a tap, starts the activity described by the intent given at construction, using the entry's
 * context; the same intent is reused for every tap.
 */
package net.sytaza.sav;

import android.content.Intent;
import android.view.View;

class RxAirOpenListener implements View.OnClickListener {

    final SAV_Entry_RX_Air entry;

    private final Intent intent;

    RxAirOpenListener(SAV_Entry_RX_Air entry, Intent intent) {
        this.entry = entry;
        this.intent = intent;
    }
    @Override
    public void onClick(View v) {

        entry.getContext().startActivity(intent);
    }
}

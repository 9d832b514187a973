/*
 * Row view for a shout that is being sent, showing the send phase with an animated bar, a
 * countdown with a cancel button, and progress for each receiver. bindShout runs the base binding
 * and then bindDetails, which picks the text and bar animation from the entry type and shout
 * state. Outside the pending case it also rebuilds the receiver rows from ent.servedShouts.
 * bindViews must run first, because every later step writes to the views it looks up.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;

public class SAV_Entry_TX_Current extends SavEntryBase {

    private TextView receiversText;
    private RelativeLayout headerLayout;
    private TextView pendingText;
    private LinearLayout receiverList;
    private SmoothProgressBar statusBar;


    /**
     * Package-private so TxCancelConfirmListener can remove its click listener after a confirmed
     * cancel.
     */
    View cancelButton;
    /**
     * Kept for TxCancelClickListener, which builds its confirm dialog from it.
     */
    Context context;
    public SAV_Entry_TX_Current(Context context) {
        this(context, null);
    }
    public SAV_Entry_TX_Current(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    @Override
    public void bindViews() {
        super.bindViews();

        pendingText = (TextView)findViewById(R.id.sav_entry_pending);
        headerLayout = (RelativeLayout)findViewById(R.id.sav_entry_header);
        receiverList = (LinearLayout)findViewById(R.id.sav_entry_reciever_list);
        receiversText = (TextView) findViewById(R.id.sav_entry_past_txrx);
        // Starts empty; a name is written only once a receiver reaches 100 percent.
        receiversText.setText("");
        cancelButton = findViewById(R.id.sav_entry_header_cancel);
        statusBar = (SmoothProgressBar) findViewById(R.id.sav_entry_current_txshout_statusBar);
    }
    @Override
    public void bindShout(ShoutEntry ent, LayoutInflater s, boolean doAnimation) {
        super.bindShout(ent, s, doAnimation);
        bindDetails(ent,s);
    }


    private void updateReceivers(ShoutEntry ent, LayoutInflater s) {

        HashMap<String, CommShout> reviersList = ent.servedShouts;


        if (reviersList!=null) {

            Log.v("SAV_Entry_TX_Current", "Sice of reviecer Lsit is: " + reviersList.entrySet().size());

            // The loop below casts child i of receiverList for each receiver, so the list must
            // hold at least one SAV_ServedListEntry per map entry.
            AppUtils.ensureChildCount(receiverList, reviersList.entrySet().size(), R.layout.sav_served_list_entry, s);

            if (reviersList!=null) {

                boolean isFirstRev=true;

                int i = 0;
                boolean someProgress = false;

                // HashMap iteration order is unspecified, so the order of the rows and of the
                // names may change between calls.
                for (Map.Entry<String, CommShout> entry : reviersList.entrySet()) {

                    SAV_ServedListEntry curentry = (SAV_ServedListEntry)receiverList.getChildAt(i);
                    curentry.bindViews();

                    Log.v("SAV_Entry_TX_Current", "TOTALPROGRESS " + entry.getValue().getTotalProgressPercent());

                    // A finished receiver loses its row and joins the name list instead. For
                    // example, Ann at 100, Bob at 40 and Cy at 100 give the text "Ann, Cy" in
                    // iteration order, one visible row for Bob, and a hidden status bar.
                    if (entry.getValue().getTotalProgressPercent() == 100) {

                        curentry.setVisibility(View.GONE);

                        // The first finished receiver of each call overwrites the text, so
                        // repeated refreshes do not append the same names again.
                        if (isFirstRev==true) {
                            Log.v("SAV_Entry_TX_Current", "RecieverLsit:" + receiversText.getText() + "|");
                            receiversText.setVisibility(View.VISIBLE);
                        	receiversText.setText(entry.getValue().getPeerUserName());
                        	isFirstRev=false;
                        }
                        else {
                        	receiversText.setText(receiversText.getText() + ", " + entry.getValue().getPeerUserName());
                        }
                    }
                    else {

                        // The row may have been hidden for a receiver that had finished.
                        curentry.setVisibility(View.VISIBLE);
                        curentry.setUserName(entry.getValue().getPeerUserName());
                        curentry.setProgress(entry.getValue().getTotalProgressPercent());
                        curentry.setUserMB(describeTransfer(entry.getValue()));

                        Log.v("SAV_Entry_TX_Current", "TOTALPROGRESS "+entry.getValue());

                        someProgress = true;

                    }

                    i++;
                }
                // The indeterminate bar shows only while no receiver row shows progress, which
                // includes an empty map.
                if (someProgress==true) {
                    statusBar.setVisibility(View.GONE);
                } else {
                    statusBar.setVisibility(View.VISIBLE);

                }
            }


        } else {
            // With no receiver map, all rows are dropped and the bar keeps running.
            receiverList.removeAllViews();
            statusBar.setVisibility(View.VISIBLE);
        }



    }
    @Override
    public void bindDetails(ShoutEntry ent, LayoutInflater s) {

        if (ent.entryType == 3) {
            //We are PENDING!


            pendingText.setText(getResources().getString(R.string.sav_entry_pending));
            receiversText.setVisibility(View.GONE);
            // Both flags off give the pending look; the branches below turn mirror mode on and
            // differ only in the reversed flag.
            statusBar.setSmoothProgressDrawableMirrorMode(false);
            statusBar.setSmoothProgressDrawableReversed(false);
        } else {
            //This might be preparing or waiting state

            int cs = ent.shout.getState();


            switch (cs) {
                case CommDispatcher.MSG_SEND_APOPENING:
                    pendingText.setText(getResources().getString(R.string.sav_entry_preparingshout));
                    receiversText.setVisibility(View.GONE);
                    statusBar.setSmoothProgressDrawableMirrorMode(true);
                    statusBar.setSmoothProgressDrawableReversed(false);
                    break;

                default:

                    // For example, 25 seconds remaining gives the waiting string, then 25, then
                    // the seconds-left string, joined by spaces.
                    pendingText.setText(getResources().getString(R.string.sav_entry_waitingforuser) + " " +ent.secondsRemaining + " " + getResources().getString(R.string.sav_entry_secondsleft));
                    statusBar.setSmoothProgressDrawableMirrorMode(true);
                    statusBar.setSmoothProgressDrawableReversed(true);
                    // The cancel button gets a listener only in this waiting branch, and a new
                    // listener is set on every bind.
                    cancelButton.setOnClickListener(new TxCancelClickListener(this));
                    break;
            }


            // Receiver rows are refreshed only outside the pending case, so a pending entry keeps
            // whatever rows it already had.
            updateReceivers(ent,s);



        }
    }


}

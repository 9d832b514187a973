/*
 * Row view for a finished send, showing when the send started, whether the shout ended in the
 * MSG_SEND_APOPENFAILED state, and the names of all receivers. bindShout fills everything, while
 * bindDetails refreshes only the relative start time.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;

public class SAV_Entry_TX_Past extends SavEntryBase{

    private TextView dateText;
    private RelativeLayout headerLayout;
    private TextView receiversText;
    private TextView errorText;
    private TextView errorButton;


    public SAV_Entry_TX_Past(Context context) {
        super(context);
    }

    public SAV_Entry_TX_Past(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        dateText = (TextView)findViewById(R.id.sav_entry_date);
        headerLayout = (RelativeLayout)findViewById(R.id.sav_entry_header);
        receiversText = (TextView) findViewById(R.id.sav_entry_past_txrx);
        errorText = (TextView)findViewById(R.id.sav_entry_txpast_errormsg);
        errorButton = (TextView)findViewById(R.id.sav_entry_errorbutton);
    }
    @Override
    public void bindShout(ShoutEntry ent, LayoutInflater s, boolean doAnimation) {
        super.bindShout(ent, s, doAnimation);
        // A start time of zero or less leaves the date text as it was.
        if (ent.shout.getStartOfExecMillis()>0)
            dateText.setText("" + AppUtils.getRelativeTime(ent.shout.getStartOfExecMillis()));

        String recvList = "";

        Log.d("SAV_Entry_TX", "shout state " + ent.shout.getState());

        // Only this state shows the explanation and a button that opens the feedback screen. The
        // else branch hides both, so they do not stay visible from an earlier bind of this view.
        if (ent.shout.getState()==CommDispatcher.MSG_SEND_APOPENFAILED) {
            errorText.setText(R.string.nofy_send_apopenfail_expl);
            errorText.setVisibility(View.VISIBLE);
            errorButton.setVisibility(View.VISIBLE);
            errorButton.setOnClickListener(new TxFeedbackClickListener(this));
        } else  {
            errorText.setVisibility(View.GONE);
            errorButton.setVisibility(View.GONE);
        }


        HashMap<String, CommShout> reviersList = ent.servedShouts;
        // A null map leaves the text empty, while an empty map shows the no-receiver string.
        if (reviersList!=null) {
            Log.v("SAV_Entry_TX", "HAs receiver :" +reviersList.entrySet().size());


            if (reviersList!=null && !reviersList.isEmpty()) {

                boolean isFirstRev=true;
                // Joins peer names with commas; for example, Ann and Bob give "Ann, Bob", in
                // HashMap iteration order.
                for (Map.Entry<String, CommShout> entry : reviersList.entrySet()) {
                    if (isFirstRev==true) {

                        recvList = entry.getValue().getPeerUserName();

                        isFirstRev=false;
                    }
                    else {


                        recvList += ", " + entry.getValue().getPeerUserName();

                    }
                }

            } else {
                recvList = getResources().getString(R.string.sav_entry_noreciever);
            }
        }


        receiversText.setText(recvList);
    }


    @Override
    public void bindDetails(ShoutEntry ent, LayoutInflater s) {

        // Refreshes only the start time; the receivers and the error state stay as bindShout set
        // them.
        if (ent.shout.getStartOfExecMillis()>0)
            dateText.setText("" + AppUtils.getRelativeTime(ent.shout.getStartOfExecMillis()));

    }
}

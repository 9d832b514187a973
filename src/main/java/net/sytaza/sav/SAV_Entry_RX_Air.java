/*
 * Row view for a received shout that has yet to be fetched over the air. It shows the sender or
 * quiz description, an error explanation, and a button that starts the receive or unlock activity.
 * bindViews must run before bindShout. bindShout fills the texts by shout type, builds an Intent
 * carrying the shout id and destination BSSID, and picks the target activity by whether the entry
 * is locked.
 */
package net.sytaza.sav;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.LockActivity;
import net.sytaza.sytaza.MainActivity;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommDispatcher;
import net.sytaza.shoutrcomms.CommShout;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;

public class SAV_Entry_RX_Air extends SavEntryBase {
	/**
	 * Button labels chosen per shout type in bindShout. For a type that is neither file transfer
	 * nor quiz, the values from an earlier binding are kept.
	 */
	private String takeText;
	private String retryText;
	private TextView button;
	private TextView errorMessage;
	private TextView info;

	public SAV_Entry_RX_Air(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAV_Entry_RX_Air(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAV_Entry_RX_Air(Context context) {
		super(context);
	}

	@Override
	public void bindViews() {
		super.bindViews();
		info = (TextView) findViewById(R.id.sav_entry_info);
		button = (TextView) findViewById(R.id.sav_entry_air_button);
		errorMessage = (TextView) findViewById(R.id.sav_entry_air_errormsg);

	}

	@Override
	public void bindShout(ShoutEntry se, LayoutInflater inflater,
			boolean includePadding) {

		super.bindShout(se, inflater, includePadding);

		CommShout shout = se.shout;

		switch (se.typeOfShout) {
		case GenericShoutID.TOS_FILETRANSFER:
		case GenericShoutID.TOS_SELECTABLEFILETRANSFER:
			info.setText(se.shout.getPeerUserName());

			// Without a peer name (setText(null) leaves it empty) the name in the shout id is shown.
			if (info.getText().length() == 0)
				info.setText(peerNameFromId(se.shout.getShoutId()));
			takeText = getResources().getString(R.string.sav_airshout_take);
			retryText = getResources().getString(
					R.string.sav_airshout_take_retry);
			break;
		case GenericShoutID.TOS_QUIZ:
			info.setText(se.description);
			takeText = getResources().getString(R.string.quiz_header_take);
			retryText = getResources().getString(R.string.quiz_header_take);
		}
		// The shout id serves as both the SSID extra and the Intent type, and the BSSID extra is
		// the entry's destination BSSID.
		Intent intent = new Intent();

		intent.putExtra("SSID", shout.getShoutId());
		intent.putExtra("BSSID", se.destBssid);
		intent.setType(shout.getShoutId());

		// SINGLE_TOP together with CLEAR_TOP reuses an existing instance of the target activity
		// and finishes the activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Each known receive failure state maps to its explanation. Any other state gives empty
		// text, which below selects the plain label and hides the message.
		int state = se.shout.getState();
		if (state == CommDispatcher.MSG_RECV_ERROR)
			errorMessage.setText(R.string.nofy_recv_error_expl);
		else if (state == CommDispatcher.MSG_RECV_PEERDISCONNECTED)
			errorMessage.setText(R.string.nofy_recv_peergone_expl);
		else if (state == CommDispatcher.MSG_RECV_TIMEDOUT)
			errorMessage.setText(R.string.nofy_recv_timedout_expl);
		else if (state == CommDispatcher.MSG_RECV_ASSOCFAIL)
			errorMessage.setText(R.string.nofy_recv_assocfail_expl);
		else if (state == CommDispatcher.MSG_RECV_NOTENOUGHSPACE)
			errorMessage.setText(R.string.nofy_recv_notenoughspace_expl);
		else
			errorMessage.setText("");

		// Locked entries go to LockActivity with the unlock-PIN action, and others go to
		// MainActivity's receive action. In both cases a non-empty error switches the button to
		// its retry text.
		if (se.hasLock) {
			if (errorMessage.getText().length() > 0) {
				button.setText(getResources().getString(
						R.string.sav_airshout_unlock_retry));
				errorMessage.setVisibility(View.VISIBLE);
			} else {
				button.setText(getResources().getString(
						R.string.sav_airshout_unlock));
				errorMessage.setVisibility(View.GONE);
			}
			intent.setClass(getContext(), LockActivity.class);
			intent.setAction("net.sytaza.ACTION_UNLOCK_PIN");

		} else {
			if (errorMessage.getText().length() > 0) {
				button.setText(retryText);
				errorMessage.setVisibility(View.VISIBLE);
			} else {
				button.setText(takeText);
				errorMessage.setVisibility(View.GONE);
			}
			intent.setClass(getContext(), MainActivity.class);
			intent.setAction(MainActivity.RECEIVE_SHOUT_ACTION);

		}

		
		
		// The listener gets the fully built Intent, so the target class and action chosen above
		// decide what the button opens.
		button.setOnClickListener(new RxAirOpenListener(this,intent));
	}

	/**
	 * This row shows no extra details.
	 */
	@Override
	public void bindDetails(ShoutEntry se, LayoutInflater inflater) {
	}
}

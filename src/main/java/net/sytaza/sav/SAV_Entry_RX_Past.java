/*
 * Row view for a finished received shout. It shows when the shout ran as a relative time, and who
 * or what it came from. bindShout fills the date, then sets either the peer name or a sentence
 * built from the quiz description, depending on the shout type. bindDetails only refreshes the
 * relative time.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.shoutids.GenericShoutID;

public class SAV_Entry_RX_Past extends SavEntryBase {
	private TextView pastTxRx;
	private TextView date;
	private RelativeLayout header;

	public SAV_Entry_RX_Past(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAV_Entry_RX_Past(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAV_Entry_RX_Past(Context context) {
		super(context);
	}

	@Override
	public void bindViews() {
		super.bindViews();
		date = (TextView) findViewById(R.id.sav_entry_date);
		pastTxRx = (TextView) findViewById(R.id.sav_entry_past_txrx);
		header = (RelativeLayout) findViewById(R.id.sav_entry_header);

	}

	@Override
	public void bindShout(ShoutEntry se, LayoutInflater inflater,
			boolean includePadding) {
		super.bindShout(se, inflater, includePadding);


		// The date is the shout's start-of-execution time shown relative to now; concatenating
		// with "" turns it into a string.
		date.setText("" + AppUtils.getRelativeTime(se.shout.getStartOfExecMillis()));
		

		
		switch (se.typeOfShout) {
		case GenericShoutID.TOS_FILETRANSFER:
		case GenericShoutID.TOS_SELECTABLEFILETRANSFER:
			pastTxRx.setText(se.shout.getPeerUserName());

			// Without a peer name (setText(null) leaves it empty) the name in the shout id is shown.
			if (pastTxRx.getText().length() == 0)
				pastTxRx.setText(peerNameFromId(se.shout.getShoutId()));
			break;
		case GenericShoutID.TOS_QUIZ:
			// The quiz text is taken1 + description + " " + quiz + taken2. Any other spacing must
			// come from the resource strings themselves.
			String taken = getResources().getString(R.string.quiz_header_taken1)+
					se.description +" "+getResources().getString(R.string.quiz_header_quiz) +
					getResources().getString(R.string.quiz_header_taken2);
			pastTxRx.setText(taken);
			break;
		}

	}

		@Override
		public void bindDetails(ShoutEntry se, LayoutInflater inflater) {
			// Only the date is refreshed, so calling this again updates the relative time without
			// rebinding the row.
			date.setText("" + AppUtils.getRelativeTime(se.shout.getStartOfExecMillis()));
		}
}

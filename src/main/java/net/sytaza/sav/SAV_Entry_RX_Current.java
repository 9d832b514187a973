/*
 * Row view for a shout that is being received. It shows the peer name, a percentage, a status or
 * size line and a smooth progress bar. bindViews must run first. bindShout runs the base binding,
 * sets the peer name and then calls bindDetails, which can also be called alone to refresh the
 * progress.
 */
package net.sytaza.sav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import net.sytaza.database.ShoutEntry;
import net.sytaza.sytaza.R;
import net.sytaza.shoutrcomms.CommDispatcher;

public class SAV_Entry_RX_Current extends SavEntryBase {
	private TextView pastTxRx;
	private TextView date;
	private RelativeLayout header;
	View cancelButton;
	private TextView progressText;

	private TextView megabytesText;
	private boolean padded;

	private SmoothProgressBar progressBar;

	public SAV_Entry_RX_Current(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAV_Entry_RX_Current(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SAV_Entry_RX_Current(Context context) {
		super(context);
	}

	@Override
	public void bindViews() {
		super.bindViews();
		date = (TextView) findViewById(R.id.sav_entry_date);
		pastTxRx = (TextView) findViewById(R.id.sav_entry_past_txrx);
		cancelButton = findViewById(R.id.sav_entry_header_cancel);
		header = (RelativeLayout) findViewById(R.id.sav_entry_header);

		progressText = (TextView) findViewById(R.id.sav_entry_header_rxtx_progress);
		megabytesText = (TextView) findViewById(R.id.sav_entry_current_mb);
		progressBar = (SmoothProgressBar) findViewById(R.id.sav_entry_header_rxtx_progressbar);

	}

	@Override
	public void bindShout(ShoutEntry se, LayoutInflater inflater,
			boolean includePadding) {
		// Entry type 2 is bound without padding, whatever includePadding says.
		if (se.entryType == 2)
			super.bindShout(se, inflater, false);
		else
			super.bindShout(se, inflater, includePadding);

		this.padded = includePadding;
		pastTxRx.setText(se.shout.getPeerUserName());

		// As in the other rows, without a peer name the name in the shout id is shown.
		if (pastTxRx.getText().length() == 0)
			pastTxRx.setText(peerNameFromId(se.shout.getShoutId()));

		this.bindDetails(se, inflater);

	}

	@Override
	public void bindDetails(final ShoutEntry se, LayoutInflater inflater) {
		// Type 2 is pending: the password display is hidden, the bar is indeterminate, and the row
		// shows 0 % and a pending label. No cancel listener is attached for this type.
		if (se.entryType == 2) {
			passDisplay.setVisibility(View.GONE);
			progressText.setText("0 %");
			progressBar.setSmoothProgressDrawableMirrorMode(false);
			progressBar.setSmoothProgressDrawableReversed(false);
			megabytesText.setText(R.string.sav_entry_pending);
			progressBar.setIndeterminate(true);
		} else {
			// until the transfer has actually started, show the connecting state
			if ((se.shout.getState() != CommDispatcher.MSG_RECV_WORKING)
					|| (se.shout.getLetsDoCommandCode() == CommDispatcher.CMD_RECV_BLOBHEADERS)) {
				// Both connecting and transferring use mirror mode; only the direction differs,
				// reversed while connecting and forward during transfer.
				progressBar.setSmoothProgressDrawableMirrorMode(true);
				progressBar.setSmoothProgressDrawableReversed(true);
				progressText.setText("0 %");
				megabytesText.setText(R.string.sav_current_shout_connecting);
				progressBar.setIndeterminate(true);
			} else {
				progressBar.setSmoothProgressDrawableMirrorMode(true);
				progressBar.setSmoothProgressDrawableReversed(false);
				// The percentage text and the bar come from the same getTotalProgressPercent
				// value, and describeTransfer supplies the size line.
				progressText.setText(se.shout.getTotalProgressPercent() + " %");
				megabytesText.setText(describeTransfer(se.shout));
				progressBar.setIndeterminate(false);
				progressBar.setProgress(se.shout.getTotalProgressPercent());
			}
			// A new cancel listener bound to this view is attached on every bind that is not
			// pending.
			cancelButton.setOnClickListener(new RxCancelClickListener(this));
		}
	}
}

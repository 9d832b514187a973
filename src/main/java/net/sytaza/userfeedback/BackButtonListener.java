/*
 * Handles the back button of the feedback wizard: it re-enables and relabels the forth button,
 * then steps back one page, or closes the activity when the first page is showing.
 */
package net.sytaza.userfeedback;

import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

class BackButtonListener implements OnClickListener {

	final UserFeedBackActivity activity;

	BackButtonListener(UserFeedBackActivity activity) { this.activity = activity; }
	
	@Override
	public void onClick(View v) {

		// Resetting the label undoes the send label that the forth listener sets when it leaves
		// page four.
		activity.forthButton.setEnabled(true);
		activity.forthButton.setText(R.string.BetaFeedBack_forth);
    	if(activity.viewFlipper.getCurrentView().getId() != R.id.act_beta_view1)
    		activity.showPreviousPage();
    	else
    		activity.finish();
	}
}

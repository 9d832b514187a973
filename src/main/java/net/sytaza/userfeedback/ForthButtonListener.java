/*
 * Moves the feedback wizard forward when the forth button is pressed. On page five it hides the
 * keyboard, requires every comment field to hold text and the network to be connected, and then
 * sends the feedback. A failed check shows a long toast and returns before any paging. Leaving
 * page four turns the button into the send label, and every page except six advances to the next
 * one.
 */
package net.sytaza.userfeedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import net.sytaza.sytaza.AppUtils;
import net.sytaza.sytaza.R;

class ForthButtonListener implements OnClickListener {

	final UserFeedBackActivity activity; 
	
	ForthButtonListener(UserFeedBackActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

    	// hide keyboard
    	if(activity.viewFlipper.getCurrentView().getId() == R.id.act_beta_view5) {
    		AppUtils.hideKeyboard(activity);

    		// check if the user has inserted all comments
    		int i;
    		// The first empty field stops both the loop and the click, so the network check and
    		// the send run only once all fields have text.
    		for(i=0;i<activity.commentFields.length;i++){
    			EditText et = (EditText)activity.findViewById(activity.commentFields[i]);
    			if(et.getText().toString().length() == 0){
    				Toast.makeText(activity, activity.getString(R.string.BetaFeedBack_comment_err), Toast.LENGTH_LONG).show();
    				return;
    			}
    		}
    		
    		// check connection state
            ConnectivityManager conMgr =  (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			
			if (netInfo == null || ! netInfo.isConnected()) {
				Toast.makeText(activity, activity.getString(R.string.BetaFeedBack_nonet), Toast.LENGTH_LONG).show();
				return;
			}
			
			// After sending, control falls through to the checks below, so page five then advances
			// to the next page.
			activity.sendFeedback();
    	}
    	
		// This runs before paging, so the send label is already in place when page five appears.
		if(activity.viewFlipper.getCurrentView().getId() == R.id.act_beta_view4)
        	activity.forthButton.setText(R.string.BetaFeedBack_SEND);

    	// On page six the button does nothing further.
    	if(activity.viewFlipper.getCurrentView().getId() != R.id.act_beta_view6)
    		activity.showNextPage();
	}
}

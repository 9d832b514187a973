/*
 * Submits the customer survey form when clicked. It requires a connected network and at least one
 * of the Skype, phone or Hangout fields. It then builds a URL carrying the sender's account email
 * and all four fields as query parameters and passes it to an HTTP uploader with a logging
 * callback. The survey activity closes right away.
 */
package net.sytaza.userfeedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.lorrorix.http.HttpUploader;

import net.sytaza.identity.AccountUtils;
import net.sytaza.sytaza.Constants;
import net.sytaza.sytaza.R;

import org.json.JSONObject;

class SurveySubmitListener implements OnClickListener{
	
	final CustSurveyActivity activity;
	private final EditText edittextSkype;
	private final EditText edittextPhone;
	private final EditText edittextHangout;
	private final EditText edittextComment;
	
	SurveySubmitListener(CustSurveyActivity activity, EditText edittextSkype, EditText edittextPhone, EditText edittextHangout, EditText edittextComment){
		this.activity = activity;
		this.edittextSkype = edittextSkype;
		this.edittextPhone = edittextPhone;
		this.edittextHangout = edittextHangout;
		this.edittextComment = edittextComment;
	}
	
	@Override
	public void onClick(View v) {

		// check network first
        ConnectivityManager conMgr =  (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		
		// getActiveNetworkInfo returns null when no network is active, so both that case and a
		// disconnected network count as offline and abort before any field is read.
		if (netInfo == null || ! netInfo.isConnected()) {
			Toast.makeText(activity, activity.getString(R.string.BetaFeedBack_nonet), Toast.LENGTH_LONG).show();
			return;
		}
		
		// check if at least one of the fields has been filled
		if ( edittextSkype.getText().toString().length()==0
				&&  edittextPhone.getText().toString().length()==0
				&&  edittextHangout.getText().toString().length()==0) {
			// The comment field is not part of this check, so a survey with only a comment is
			// rejected.
			Toast.makeText(activity, activity.getString(R.string.cust_survey_act_noinput), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String mSender=AccountUtils.getAccountEmail(activity);
		// Without an account email, a fixed placeholder sender is used so the request still
		// carries a sender parameter.
		if(mSender==null) {
			mSender = "unknownuser@feedback.example";
		}
		// upload to server
		String server=activity.getSharedPreferences(Constants.SYTAZA_SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("surveyServer", "http://feedback.example/custsurvey.php");
		// The base URL comes from the surveyServer preference, falling back to the built-in
		// default when that is unset. Each value passes through the uploader's urlEncode before
		// being appended after its key.
		String url=server+"?sender="+HttpUploader.urlEncode(mSender)+"&skype="+HttpUploader.urlEncode(edittextSkype.getText().toString())+"&phone="+HttpUploader.urlEncode(edittextPhone.getText().toString())+"&hangout="+HttpUploader.urlEncode(edittextHangout.getText().toString())+"&comment="+HttpUploader.urlEncode(edittextComment.getText().toString());
		// The request is sent with an empty JSON object and the activity's handler, and the
		// callback only logs the reply.
		new HttpUploader().sendRequest(activity.handler, url, new JSONObject(), new SurveyUploadCallback(this));
		// The activity closes as soon as the request has been handed off, without waiting for the
		// server's answer.
		activity.finish();
	}

}

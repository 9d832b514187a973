/*
 * Receives the result of the survey upload and writes it to the debug log under the survey
 * activity's tag.
 */
package net.sytaza.userfeedback;

import android.util.Log;

import com.lorrorix.http.ResponseListener;

class SurveyUploadCallback implements ResponseListener{

	final SurveySubmitListener owner;
	
	SurveyUploadCallback(SurveySubmitListener owner){
		this.owner = owner;
	}
	
	@Override
	public void onUploadComplete(String result) {
		Log.d("CustSurveyAct", "Upload complete: "+result);
		
	}

}

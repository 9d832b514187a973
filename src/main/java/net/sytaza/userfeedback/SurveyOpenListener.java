/*
 * Click listener that opens the customer survey activity and records an analytics click event
 * tagged as coming from the feedback activity.
 */
package net.sytaza.userfeedback;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.analytics.AnalyticsTracker;

class SurveyOpenListener implements OnClickListener {

	final UserFeedBackActivity activity;

	SurveyOpenListener(UserFeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// open customer survey activity
		Intent intent=new Intent(activity, CustSurveyActivity.class);
		activity.startActivity(intent);
		AnalyticsTracker.getInstance(activity).trackEvent("CustSurvey",
 "Click", "FromUserFeedbackAct", 1L);
	}
}

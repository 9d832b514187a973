/*
 * Reports the outcome of the rating prompt to analytics. Each result becomes one "AppRater" event
 * under category "MainActivity" with value 1, labelled accepted, postponed or dismissed.
 */
package net.sytaza.sytaza;

import com.lorrorix.customviews.RateCallback;
import net.sytaza.analytics.AnalyticsTracker;

class AppRaterListener implements RateCallback{
	final MainActivity activity;
	
	AppRaterListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onResult(int result) {
		// Any int code other than the two named results is counted as dismissed.
		switch (result){
		case RateCallback.RATE_RESULT: // accepted
			AnalyticsTracker.getInstance(activity).trackEvent("MainActivity", "AppRater", "accepted", 1L);
			break;
			
		case RateCallback.REMIND_LATER_RESULT: // postponed
			AnalyticsTracker.getInstance(activity).trackEvent("MainActivity", "AppRater", "postponed", 1L);
			break;
			
			// default is dismissed
			default:
				AnalyticsTracker.getInstance(activity).trackEvent("MainActivity", "AppRater", "dismissed", 1L);
		}
		
	}
}

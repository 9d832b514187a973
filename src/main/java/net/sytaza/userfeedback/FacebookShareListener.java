/*
 * Click handler that starts an ACTION_VIEW intent, from the held activity, for the URL in string
 * resource sm_facebook_url.
 */
package net.sytaza.userfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

/** Opens the Facebook page in the browser. */
class FacebookShareListener implements OnClickListener {

	final Activity activity;

	FacebookShareListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.sm_facebook_url))));
	}

}

package net.sytaza.userfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

/** Opens the Twitter page in the browser. */
class TwitterShareListener implements OnClickListener {

	final Activity activity;

	TwitterShareListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Needs a complete URL with a scheme. If no app handles it, ActivityNotFoundException is
		// thrown.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.sm_twitter_url))));
	}

}

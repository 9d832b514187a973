package net.sytaza.userfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

/** Opens the Google+ page in the browser. */
class GooglePlusShareListener implements OnClickListener {

	final Activity activity;

	GooglePlusShareListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The string must be a full URL. With no app to open it, startActivity throws
		// ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.sm_googleplus_url))));
	}

}

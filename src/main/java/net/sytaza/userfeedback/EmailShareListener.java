package net.sytaza.userfeedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

/** Opens a new e-mail to the makers in the mail app. */
class EmailShareListener implements OnClickListener {

	final Activity activity;

	EmailShareListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// ACTION_SENDTO with a mailto URI offers only mail apps. With none installed,
		// startActivity throws ActivityNotFoundException.
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.sm_email_address))));
	}

}

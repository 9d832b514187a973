package net.sytaza.libhelperactivities;

import android.app.Activity;
import android.view.View;

/**
 * Closes the contact details without a result.
 */
class ContactCancelClickListener implements View.OnClickListener {

	final ContactDetailListActivity activity;

	ContactCancelClickListener(ContactDetailListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The result must be set before finish() to reach the calling activity.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}

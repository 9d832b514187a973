/*
 * Click listener for a choice on the first wizard page: it calls setRating with that page's id and
 * -1, then marks the clicked view as selected.
 */
package net.sytaza.userfeedback;

import android.view.View;
import android.view.View.OnClickListener;

import net.sytaza.sytaza.R;

class ViewOneClickListener implements OnClickListener {
	
	final UserFeedBackActivity activity;

	ViewOneClickListener(UserFeedBackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setRating(R.id.act_beta_view1, -1);
		v.setSelected(true);
	}

}

/*
 * Reads the fragment's listener at click time, so a click while the fragment is detached does
 * nothing; otherwise it asks the activity to handle Shout.
 */
package net.sytaza.lockscreen;

import android.view.View;

class ShoutClickListener implements View.OnClickListener {

	final LockSelectFragment fragment;

	ShoutClickListener(LockSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LockScreenListener listener = fragment.listener;

		if(listener != null)
			listener.onShoutRequested();
	}
}

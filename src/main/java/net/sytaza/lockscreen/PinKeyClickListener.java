/*
 * Routes a click on any keypad button to PinLockFragment.onKeyPressed, which picks the digit by
 * the clicked view's id.
 */
package net.sytaza.lockscreen;

import android.view.View;

class PinKeyClickListener implements View.OnClickListener {

	final PinLockFragment fragment;

	PinKeyClickListener(PinLockFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.onKeyPressed(v);
	}
}

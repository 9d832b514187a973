/*
 * Keeps the PIN cursor in step with focus. When one of the four digit views gains focus, its
 * position from 0 to 3 becomes the index that the next key press writes to. Other views and focus
 * losses leave the index unchanged.
 */
package net.sytaza.lockscreen;

import android.view.View;

import net.sytaza.libhelperactivities.IdRes;

class PinFocusListener implements View.OnFocusChangeListener {

	final PinLockFragment fragment;

	PinFocusListener(PinLockFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus) {
			int id = v.getId();
			if(id == IdRes.tv_pin0)
				fragment.index = 0;
			else if (id == IdRes.tv_pin1)
				fragment.index = 1;
			else if (id == IdRes.tv_pin2)
				fragment.index = 2;
			else if (id == IdRes.tv_pin3)
				fragment.index = 3;
		}
	}
}

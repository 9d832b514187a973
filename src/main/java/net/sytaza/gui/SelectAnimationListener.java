/*
 * Animation listener whose end callback posts a TypeSelectRunnable to the fragment's root view, so
 * the picker opens on a later UI pass rather than inside the callback; start only logs.
 */
package net.sytaza.gui;

import android.util.Log;
import android.view.animation.Animation;

class SelectAnimationListener implements Animation.AnimationListener {
	final SelectionFragment fragment;
	/**
	 * The dragged item's id, passed on unchanged to become the picker request code.
	 */
	private final int targetId;

	SelectAnimationListener(SelectionFragment fragment, int targetId) {
		this.fragment=fragment;
		this.targetId=targetId;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		TypeSelectRunnable runner = new TypeSelectRunnable(this, targetId);
		fragment.getView().post(runner);

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		Log.v("SelectionFrag","setTargetSelect  start Animaiotn"); //$NON-NLS-1$
	}

}

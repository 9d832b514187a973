/*
 * Deferred task that opens the fragment's picker for the stored id, reaching the fragment through
 * the animation listener.
 */
package net.sytaza.gui;

class TypeSelectRunnable implements Runnable {
	final SelectAnimationListener listener;
	private final int targetId;

	TypeSelectRunnable(SelectAnimationListener listener, int targetId) {
		this.listener=listener;
		this.targetId=targetId;
	}

	@Override
	public void run() {


		listener.fragment.startPickerFor(targetId);

	}

}

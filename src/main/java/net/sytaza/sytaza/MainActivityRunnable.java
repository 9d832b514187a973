package net.sytaza.sytaza;

/**
 * Posted work that refreshes the main activity, passing false.
 */
class MainActivityRunnable implements Runnable {
	final MainActivity activity;

	MainActivityRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refresh(false);
	}
}

package net.sytaza.sytaza;

/**
 * Posted work that retries the switch to the SAV page, leaving the back stack as it is.
 */
class MainActivityRunnable implements Runnable {
	final MainActivity activity;

	MainActivityRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.switchToSav(false);
	}
}

package com.syrebex.brainytrainee;

import android.content.Intent;

/**
 * Class that displays the splash screen for 1.3 seconds and then switches to 
 * the main activity
 *
 */
final class SplashTimer extends Thread {

	final Splash splash;

	SplashTimer(final Splash _splash) {
		this.splash = _splash;
	}
	// overriding the run method of the Thread class to add activity specific
	// feature
	@Override
	public void run() {
		try {
			// Runs on this worker thread, so the splash stays responsive while waiting.
			sleep(1300);
		} catch (final InterruptedException e) {
			e.printStackTrace();
		} finally {
			final Intent mainAvailable = 
					new Intent("com.syrebex.brainytrainee.MAIN");
			splash.startActivity(mainAvailable);
			splash.finish();
		}
	}
}

package com.syrebex.brainytrainee;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher activity: shows the splash layout while SplashTimer waits, then the timer opens the
 * main menu and finishes this activity.
 */
public class Splash extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new SplashTimer(this).start();
	}
}

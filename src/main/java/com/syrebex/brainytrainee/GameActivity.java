/*
 * Hosts a full-screen GameView for one test, built from the test type, language and theme strings
 * passed by the launching intent, and keeps the screen on while it shows. The view's thread
 * follows the activity lifecycle: it is stopped in onPause and started again in onResume.
 */
package com.syrebex.brainytrainee;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class GameActivity extends Activity
{
	private GameView gameView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// getExtras() returns null when the intent has no extras, so the caller must supply them;
		// any of testType, langIndex or themeIndex that is absent reaches GameView as null.
		Bundle extras = getIntent().getExtras();
	    String gameToSelect = extras.getString("testType");
	    String languageId = extras.getString("langIndex");
	    String themeId = extras.getString("themeIndex");
		gameView = new GameView(this,gameToSelect,languageId,themeId);
		// requestWindowFeature has to run before setContentView, so the title bar is removed after
		// the view is built but before it is attached.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(gameView);
		gameView.startThread();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		gameView.stopThread();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		gameView.startThread();
	}

}

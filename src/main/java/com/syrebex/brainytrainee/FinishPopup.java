/*
 * Runnable that builds the end-of-level screen on demand from the shared GameView. It inflates the
 * finish layout into a 300 by 350 dp popup centred on screen, writes the current score, picks the
 * button art and attaches one listener per button. The next level, next game, play again and home
 * listeners get the popup window so they can dismiss it. The share listener gets only this object,
 * so the popup stays open while sharing.
 */
package com.syrebex.brainytrainee;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds the end-of-level popup with the score and five buttons. Button art depends on themeId
 * and languageId.
 */
final class FinishPopup implements Runnable {
	/**
	 * Source of the context, theme, language, score and sound player; every listener reaches the
	 * view through this field.
	 */
	final GameView gameView;

	FinishPopup(GameView gameView) {
		this.gameView = gameView;
	}

	@Override
	public final void run() {
		View mPopupView = LayoutInflater.from(gameView.context).inflate(R.layout.game_finish_popup, null);
		// Sizes are converted with the system density; passing true makes the popup focusable, so
		// it takes input ahead of the game view.
		PopupWindow mPopupWindow = new PopupWindow(mPopupView, GameView.dpToPixels(300), GameView.dpToPixels(350), true);
		mPopupWindow.setAnimationStyle(R.style.popupTranslate);
		mPopupWindow.showAtLocation(mPopupView, Gravity.CENTER, 0, 0);
		TextView scoreTv = mPopupView.findViewById(R.id.scoreTV);
		// currentScore is a double, so the text reads like 87.5%.
		scoreTv.setText(gameView.currentScore + "%");
		Button nextLevelBtn = mPopupView.findViewById(R.id.nextLevelBtn);
		Button nextTestButton = mPopupView.findViewById(R.id.nextGameBtn);
		Button playAgainBtn = mPopupView.findViewById(R.id.playAgainBtn);
		Button homeScreenBtn = mPopupView.findViewById(R.id.homeScreenBtn);
		Button shareBtn = mPopupView.findViewById(R.id.popupShareBtn);
		// themeId "1" selects the "_aut" drawables. languageId "1" selects "_ar" and any other
		// value "_en". The home button keeps its own art.
		if (gameView.themeId.equals("1")) {


				shareBtn.setBackgroundResource(R.drawable.share_btn_aut);

			if (gameView.languageId.equals("1")) {

					nextLevelBtn.setBackgroundResource(R.drawable.next_level_btn_ar_aut);

					nextTestButton.setBackgroundResource(R.drawable.next_game_btn_ar_aut);

					playAgainBtn.setBackgroundResource(R.drawable.play_again_ar_aut);

			} else {

					nextLevelBtn.setBackgroundResource(R.drawable.next_level_btn_en_aut);

					nextTestButton.setBackgroundResource(R.drawable.next_game_btn_en_aut);
					playAgainBtn.setBackgroundResource(R.drawable.play_again_en_aut);

			}
		} else {
			// The same choice as the branch above with the test turned round: languageId 1 still
			// picks the _ar art, and any other value the _en art.
			shareBtn.setBackgroundResource(R.drawable.share_btn);
				if (!gameView.languageId.equals("1")) {
						nextLevelBtn.setBackgroundResource(R.drawable.next_level_btn_en);
						nextTestButton.setBackgroundResource(R.drawable.next_game_btn_en);
						playAgainBtn.setBackgroundResource(R.drawable.play_again_en);

				} else {
						nextLevelBtn.setBackgroundResource(R.drawable.next_level_btn_ar);

						nextTestButton.setBackgroundResource(R.drawable.next_game_btn_ar);

						playAgainBtn.setBackgroundResource(R.drawable.play_again_ar);

				}

			}
		nextLevelBtn.setOnClickListener(new NextLevelListener(this, mPopupWindow));
		nextTestButton.setOnClickListener(new NextGameListener(this, mPopupWindow));
		playAgainBtn.setOnClickListener(new PlayAgainListener(this, mPopupWindow));
		homeScreenBtn.setOnClickListener(new HomeListener(this, mPopupWindow));
		shareBtn.setOnClickListener(new ShareClickListener(this));
	}
}

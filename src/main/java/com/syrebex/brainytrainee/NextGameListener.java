/*
 * Handles the next-game button: it resets all six games, returns the view to level select with no
 * countdown, moves gameKey to the next entry of GameView.gameKeys and reloads that game's saved
 * scores. It then closes the popup and turns input back on with the score at zero.
 */
package com.syrebex.brainytrainee;

import android.view.View;
import android.widget.PopupWindow;

final class NextGameListener implements View.OnClickListener {
	final FinishPopup finishPopup;
	private final PopupWindow popupWindow;

	NextGameListener(FinishPopup finishPopup, PopupWindow popupWindow) {
		this.finishPopup = finishPopup;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		finishPopup.gameView.soundPlayer.play("btnSelect", 1.0f, 1.0f, 1.0f);
		finishPopup.gameView.perceptionGame.reset();
		finishPopup.gameView.circlesGame.reset();
		finishPopup.gameView.numbersGame.reset();
		finishPopup.gameView.reactionGame.reset();
		finishPopup.gameView.accuracyGame.reset();
		finishPopup.gameView.alphabetsGame.reset();
		finishPopup.gameView.levelSelectMode = true;
		finishPopup.gameView.countdownMode = false;

		// Each key maps to the index of the key after it in gameKeys, wrapping from the last back
		// to 0; for example reaction, at 2, goes to 3, numbersMemoryGame. An unknown key keeps the
		// old gameIndex.
		if (finishPopup.gameView.gameKey.equals("perception")) {
			finishPopup.gameView.gameIndex = 1;
		} else if (finishPopup.gameView.gameKey.equals("circlesMemoryGame")) {
			finishPopup.gameView.gameIndex = 2;
		} else if (finishPopup.gameView.gameKey.equals("reaction")) {
			finishPopup.gameView.gameIndex = 3;
		} else if (finishPopup.gameView.gameKey.equals("numbersMemoryGame")) {
			finishPopup.gameView.gameIndex = 4;
		} else if (finishPopup.gameView.gameKey.equals("accuracy")) {
			finishPopup.gameView.gameIndex = 5;
		}
		else if(finishPopup.gameView.gameKey.equals("alphabetsMemoryGame")){
			finishPopup.gameView.gameIndex = 0;
		}
		finishPopup.gameView.gameKey = GameView.gameKeys[finishPopup.gameView.gameIndex];
		finishPopup.gameView.loadScores();
		popupWindow.dismiss();
		finishPopup.gameView.popupShown = false;
		finishPopup.gameView.inputEnabled = true;
		finishPopup.gameView.currentScore = 0.0;
	}
}

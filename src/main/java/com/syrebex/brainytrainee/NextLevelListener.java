/*
 * Handles the next-level button: on the last level it plays a sound, shows a toast and leaves the
 * popup open; otherwise it resets all six games, moves to the next level and returns to the
 * countdown.
 */
package com.syrebex.brainytrainee;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

final class NextLevelListener implements View.OnClickListener {
	final FinishPopup finishPopup;
	private final PopupWindow popupWindow;

	NextLevelListener(FinishPopup finishPopup, PopupWindow popupWindow) {
		this.finishPopup = finishPopup;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		// levelCount - 1 is 5, the highest zero-based level.
		if (finishPopup.gameView.currentLevel >= GameView.levelCount - 1) {
			finishPopup.gameView.soundPlayer.play("circleShown_p", 1.0f, 1.0f, 1.0f);
			Toast.makeText(finishPopup.gameView.context, finishPopup.gameView.getResources().getString(R.string.lastLevel), Toast.LENGTH_SHORT).show();
			return;
		}
		finishPopup.gameView.soundPlayer.play("btnSelect", 1.0f, 1.0f, 1.0f);
		finishPopup.gameView.perceptionGame.reset();
		finishPopup.gameView.circlesGame.reset();
		finishPopup.gameView.numbersGame.reset();
		finishPopup.gameView.reactionGame.reset();
		finishPopup.gameView.accuracyGame.reset();
		finishPopup.gameView.alphabetsGame.reset();
		// currentLevel is raised before setupLevel, so the game is set up for the new level; for
		// example 2 becomes 3, which is shown as level 4.
		finishPopup.gameView.currentLevel++;
		finishPopup.gameView.setupLevel();
		finishPopup.gameView.levelSelectMode = false;
		finishPopup.gameView.countdownMode = true;
		popupWindow.dismiss();
		finishPopup.gameView.popupShown = false;
		finishPopup.gameView.inputEnabled = true;
		finishPopup.gameView.currentScore = 0.0;
	}
}

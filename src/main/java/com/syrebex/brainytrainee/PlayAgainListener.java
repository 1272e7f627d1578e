/*
 * Handles the play-again button: it resets all six games and restarts the same level from its
 * countdown, then closes the popup, turns input back on and sets the score to zero.
 */
package com.syrebex.brainytrainee;

import android.view.View;
import android.widget.PopupWindow;

final class PlayAgainListener implements View.OnClickListener {
	final FinishPopup finishPopup;
	private final PopupWindow popupWindow;

	PlayAgainListener(FinishPopup finishPopup, PopupWindow popupWindow) {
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
		// currentLevel is left as it was, and setupLevel is not called again here.
		finishPopup.gameView.levelSelectMode = false;
		finishPopup.gameView.countdownMode = true;
		popupWindow.dismiss();
		finishPopup.gameView.popupShown = false;
		finishPopup.gameView.inputEnabled = true;
		finishPopup.gameView.currentScore = 0.0;
	}
}

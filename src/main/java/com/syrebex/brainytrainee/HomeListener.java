/*
 * Home button handler: it plays the select sound, dismisses the finish popup and finishes the
 * activity, so the view's context must be an Activity.
 */
package com.syrebex.brainytrainee;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

final class HomeListener implements View.OnClickListener {
	final FinishPopup finishPopup;
	private final PopupWindow popupWindow;

	HomeListener(FinishPopup finishPopup, PopupWindow popupWindow) {
		this.finishPopup = finishPopup;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		finishPopup.gameView.soundPlayer.play("btnSelect", 1.0f, 1.0f, 1.0f);
		popupWindow.dismiss();
		((Activity) finishPopup.gameView.getContext()).finish();
	}
}

package com.syrebex.brainytrainee;

import android.app.Dialog;
import android.view.View;

/**
 * 
 * Click listener that dismisses the given dialog
 */
final class DismissClickListener implements View.OnClickListener {
	private final Dialog dialog;
	/**
	 * pass in the dialog to be closed on click
	 * @param _dialog
	 */
	DismissClickListener(final Dialog _dialog) {
		this.dialog = _dialog;
	}
	/**
	 * Closes the dialog, whichever view was clicked.
	 */
	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}

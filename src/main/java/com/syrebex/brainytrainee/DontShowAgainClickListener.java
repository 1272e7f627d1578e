package com.syrebex.brainytrainee;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

/**
 * 
 * Click listener that stores the "dont show again" flag and closes the dialog
 */

final class DontShowAgainClickListener implements View.OnClickListener {
	/**
	 * May be null, in which case a click only closes the dialog.
	 */
	private final SharedPreferences.Editor editor;
	private final Dialog dialog;
	/**
	 * @param _editor - pass in editor if want to save the editing about the
	 * "dont show again" checkbox
	 * @param _dialog - the dialog to close
	 */
	DontShowAgainClickListener(final SharedPreferences.Editor _editor, final Dialog _dialog) {
		this.editor = _editor;
		this.dialog = _dialog;
	}
	/**
	 * Once the flag is saved, the dialog is closed in either case.
	 */
	@Override
	public void onClick(final View v) {
		if (editor != null) {
			// write changes to the shared preference file
			editor.putBoolean("dontshowagain", true);
			// commit writes the file synchronously, so the flag is stored before the dialog
			// closes.
			editor.commit();
		}
		dialog.dismiss();
	}
}

package com.syrebex.brainytrainee;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 
 * Click listener that opens the app's market page and closes the given dialog
 */
final class RateClickListener implements View.OnClickListener {
	private final Context context;
	private final Dialog dialog;

	RateClickListener(final Context _context, final Dialog _dialog) {
		this.context = _context;
		this.dialog = _dialog;
	}

	/**
	 * Without a market app the tap is only logged; the dialog is closed in either case.
	 */
	@Override
	public void onClick(final View v) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + Constants.PACKAGE_NAME)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}

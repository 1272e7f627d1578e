/*
 * When a dialog button is clicked, posts main.removeAdsRunnable to main.removeAdsHandler, so it
 * runs on that handler's thread.
 */
package com.syrebex.brainytrainee;

import android.content.DialogInterface;

final class RetryClickListener implements DialogInterface.OnClickListener {
    final Main main;

    RetryClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        main.removeAdsHandler.post(main.removeAdsRunnable);
    }
}

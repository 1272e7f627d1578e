/*
 * Decides what to do about ad removal. Without a network connection it only shows a notice. With
 * one, it either starts a purchase restore or, when removal is already recorded, hides the ads and
 * tells the user.
 */
package com.syrebex.brainytrainee;

import android.widget.Toast;

final class AdCheckRunnable implements Runnable {

    final Main outer;

    AdCheckRunnable(Main outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.isNetworkAvailable()) {
            // A missing 'isRemoveAd' preference reads as false, so a fresh install goes down the
            // restore path.
            if (!outer.preferences.getBoolean("isRemoveAd", false)) {
                outer.restorePurchase();
            } else {
                outer.hideAds();
                Toast.makeText(outer.getBaseContext(),
                        outer.getResources().getString(R.string.alreadyRemovedAd),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(outer.getBaseContext(),
                    outer.getResources().getString(R.string.notInternet), Toast.LENGTH_LONG).show();
        }
    }

}

/*
 * Sizes the banner ad view to its content once an ad loads, and collapses it to zero height when
 * loading fails so that a failed ad takes no screen space.
 */
package com.syrebex.brainytrainee;

import com.google.android.gms.ads.AdListener;

final class AdSizeListener extends AdListener {

    final Main outer;

    AdSizeListener(Main outer) {
        this.outer = outer;
    }

    @Override
    public final void onAdLoaded() {
        outer.adView.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        // Changing the layout params alone does not re-lay the view out; requestLayout makes the
        // new height take effect.
        outer.adView.requestLayout();
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        outer.adView.getLayoutParams().height = 0;
        outer.adView.requestLayout();
    }

}

package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener of Google's ad SDK, with the calls the app overrides: onAdLoaded
 * when an ad has loaded, onAdFailedToLoad when a load failed.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

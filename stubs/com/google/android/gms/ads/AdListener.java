package com.google.android.gms.ads;

/**
 * Stand-in for the ad listener of Google's ad SDK, under the names the app calls: a() when an ad
 * has loaded, onAdFailedToLoad when a load failed.
 */
public abstract class AdListener {
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

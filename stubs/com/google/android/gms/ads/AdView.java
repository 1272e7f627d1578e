package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the banner view of Google's ad SDK. There is no ad network here, so a load shows no
 * ad: it reports a failed load (2, a network error) to the listener set by then.
 */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(2);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}

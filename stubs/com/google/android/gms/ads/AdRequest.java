package com.google.android.gms.ads;

/**
 * Stand-in for the ad request of Google's ad SDK. With no ad network, the test devices it is told
 * of change nothing.
 */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

/*
 * Stand-in for Google Play services' ad request (com.google.android.gms.ads), which can't be had
 * here. Only the members the app calls. It carries nothing: the stand-in ads never have an ad.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";
    /** Reported to AdListener.onAdFailedToLoad: no ad to show. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

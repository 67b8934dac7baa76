/*
 * Stand-in for Google Play services' ad size (com.google.android.gms.ads), which can't be had
 * here. Only the size the app asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}

package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' listener: onAdClosed() is called when a fullscreen ad is closed. */
public class AdListener {
    /**
     * Only onAdClosed exists here; the library's listener also has load and open callbacks.
     */
    public void onAdClosed() {
    }
}

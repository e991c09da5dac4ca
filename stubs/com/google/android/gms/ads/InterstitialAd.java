package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' fullscreen ad. No ad server exists here: a load makes a stand-in
 * ad ready a moment later on the main thread, and a shown ad closes at once, calling onAdClosed()
 * of the listener that is set when the close runs.
 */
public class InterstitialAd {
    private static final long LOAD_MILLIS = 500;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener listener = new AdListener();
    private boolean ready;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        mainHandler.postDelayed(() -> ready = true, LOAD_MILLIS);
    }

    public boolean isLoaded() {
        return ready;
    }

    /**
     * No ad appears, unlike in the library: onAdClosed is posted at once, so the close follows on
     * the next looper turn.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        mainHandler.post(() -> listener.onAdClosed());
    }
}

package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for StartApp's back-press ad: there is no ad service here, so it does nothing. */
public class StartAppAd {
    public static void onBackPressed(Context context) {
    }
}

/*
 * Shows the usage-help screen surrounded by ads. onCreate sets up the StartApp SDK before
 * inflating the layout, then loads a banner into adView1 and prepares an interstitial that is
 * re-requested after every close. A back press shows the interstitial if one has loaded. Otherwise
 * StartApp handles the press first and the default handling then finishes the screen.
 */
package com.norrera.igtvvideodownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class HelpActivity extends AppCompatActivity {

    AdView adView;
    private InterstitialAd fullscreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // StartApp is set up before the layout is inflated, using the ID from the start_app_aduint
        // resource.
        StartAppSDK.init(this, getString(R.string.start_app_aduint), true);
        setContentView(R.layout.activity_help);

        loadBannerAd();
        loadFullscreenAd();
    }

    private void loadBannerAd()
    {
        // Uses the same Banner resource as the other activities as the Mobile Ads initialization
        // ID.
        MobileAds.initialize(this, getResources().getString(R.string.Banner));
        adView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void loadFullscreenAd()
    {
        fullscreenAd = new InterstitialAd(this);
        fullscreenAd.setAdUnitId(getResources().getString(R.string.Fullscreen));
        fullscreenAd.loadAd(new AdRequest.Builder().build());
        fullscreenAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                fullscreenAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // When an ad is loaded, the reloading listener is swapped for one that finishes the
        // activity, and StartAppAd.onBackPressed is skipped on this path.
        if (fullscreenAd.isLoaded() )
        {
            fullscreenAd.show();
            fullscreenAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
        }
        else {
            // StartApp sees the back press before the default handling finishes the activity.
            StartAppAd.onBackPressed(this);
            super.onBackPressed();
        }
    }
}

/*
 * Shows a fetched video's title and thumbnail and downloads the video on request. onCreate loads a
 * banner and an interstitial ad. loadExtras then asks for storage permissions, reads the title and
 * the image and video addresses from the launching intent, and lets showDetails fill the views.
 * downloadVideo checks the video address and queues it with the system DownloadManager under a
 * file name built from the title. On back, the interstitial is shown first if one has loaded, and
 * the activity finishes once the ad closes.
 */
package com.norrera.igtvvideodownloader;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DisplayActivity extends AppCompatActivity {

    ImageView imageView;
    LinearLayout contentLayout;
    TextView titleView;
    String imageUrl;
    String title;
    String videoUrl;
    Intent intent;
    DownloadManager downloadManager;
    AdView adView;
    /**
     * Created and loaded in onCreate, and read unguarded by onBackPressed, so it must be set
     * before the first back press.
     */
    private InterstitialAd fullscreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display);

        loadBannerAd();
        loadFullscreenAd();
        loadExtras();
    }


    public void loadExtras()
    {
        // The permission check returns at once and doesn't wait for the user. The views are filled
        // whether or not access is granted, and downloadVideo catches the failure when access is
        // missing.
        requestPermissions();
        imageView = findViewById(R.id.imageView);
        contentLayout = findViewById(R.id.content);
        titleView = findViewById(R.id.title);
        intent = getIntent();
        // A missing extra comes back as null and is passed on unchanged to the views. downloadVideo
        // queues nothing without an http or https video address.
        imageUrl = intent.getStringExtra("imageUrl");
        videoUrl = intent.getStringExtra("videoUrl");
        title = intent.getStringExtra("title");
        Log.v("debugg", "" + imageUrl);
        showDetails();
    }

    void showDetails()
    {
        titleView.setText(title);
        // Picasso loads the thumbnail off the main thread. It scales the image to the view's
        // measured size with fit and crops the centre, so it fills the view without distortion.
        Picasso.get().load(imageUrl).fit().centerCrop().into(imageView);
    }

    /**
     * A Runnable that only writes one debug log line; delay posts it.
     */
    class DelayLogTask implements Runnable {
        @Override
        public void run() {
            Log.d("Debugg"," Handler called");
        }
    }

    /**
     * Takes a View so it can be bound as a click handler. A null address, or one with any other
     * scheme, is rejected with a toast before anything is queued.
     */
    public void downloadVideo(View view)
    {
        if (videoUrl == null || !(videoUrl.startsWith("http://") || videoUrl.startsWith("https://")))
        {
            Toast.makeText(this, "No video found. Please check the link", Toast.LENGTH_LONG).show();
            return;
        }
        // Posts the log task to run two seconds later and returns immediately, so the request
        // below is built and queued without waiting.
        delay(2000);
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
        // Either Wi-Fi or mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("IGTV Video Downloading ");
        request.setDescription("Downloading " + title + ".mp4");
        request.setVisibleInDownloadsUi(true);
        // The file goes under Download/IGTVInstaDownloader of public external storage and is
        // named from the title sanitized in MainActivity. A null title gives "null.mp4". Without
        // storage access the folder can't be made or written, and nothing is queued.
        try
        {
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/IGTVInstaDownloader//" + title + ".mp4");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            Toast.makeText(this, "Download Started. Check notification panal", Toast.LENGTH_LONG).show();
        }
        catch (IllegalStateException | SecurityException e)
        {
            Toast.makeText(this, "Unable to Download. Please allow storage access", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Schedules DelayLogTask after the given number of milliseconds on the looper of the calling
     * thread. The no-argument Handler binds to that looper, so this must be called from a thread
     * that has one, such as the main thread.
     */
    public void delay(int milliseconds)
    {
        Handler handler = new Handler();
        DelayLogTask delayLogTask = new DelayLogTask();
        handler.postDelayed(delayLogTask, milliseconds);
    }

    public void requestPermissions()
    {
        // Requests read and write access to external storage in one request, and Dexter reports
        // the outcome to PermissionListener.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new PermissionListener())
                .check();
    }

    /**
     * Ignores the final report, so a denial only shows up later as a failed download. When a
     * rationale should be shown, the request simply continues, and the system dialog appears again
     * with no explanation.
     */
    class PermissionListener implements MultiplePermissionsListener
    {
        @Override
        public void onPermissionsChecked(MultiplePermissionsReport report)
        {}

        @Override
        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token)
        {
            token.continuePermissionRequest();
        }
    }

    private void loadBannerAd()
    {
        // Initializes Mobile Ads with the ID held in the Banner string resource, then loads a
        // banner into adView1.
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
        // After every close a fresh ad is requested, so one can be ready for the next show.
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
        // Until an ad has loaded, back works as usual. Showing an ad replaces the reloading
        // listener with one that finishes the activity, so the user leaves only after dismissing
        // the ad.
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
        else
            super.onBackPressed();
    }
}

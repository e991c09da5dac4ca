/*
 * Main screen of the app, where the user pastes a page link and gets back the video's details.
 * fetchData reads the link, and fetchPage shows a progress dialog and loads the page as text with
 * Ion. PageFetchCallback parses the page's og:video, og:image and og:title meta tags with Jsoup
 * into fields, and openDisplayActivity passes those fields to DisplayActivity as extras. onCreate
 * also records the first launch and sets up a drawer with feedback, rating and more-apps entries,
 * a banner ad and an interstitial. The interstitial is shown from the drawer, from the help button
 * and on back.
 */
package com.norrera.igtvvideodownloader;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import c.a.a.a.Prefs;
import com.koushikdutta.async.future.FutureCallback;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.koushikdutta.ion.Ion;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    EditText urlInput;

    ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ProgressDialog progressDialog;

    /**
     * Shared between fetchData, PageFetchCallback and openDisplayActivity. videoUrl, imageUrl and
     * title hold the values from the most recently parsed page.
     */
    String url;
    String videoUrl;
    String imageUrl;
    String title;
    Boolean calledAlready = false;
    AdView adView;

    private InterstitialAd fullscreenAd;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.start_app_aduint), true);
        setContentView(R.layout.activity_main);

        // Runs on every launch, but only the first launch writes to the database.
        FirstLaunchChecker firstLaunchChecker = new FirstLaunchChecker(this);
        firstLaunchChecker.recordFirstLaunch();

        Prefs prefs = new Prefs(MainActivity.this);
        // Read with a default of false and set to true on the first launch, so it reads true from
        // then on.
        calledAlready = prefs.getBoolean("calledAlready", false);
        if (calledAlready == false)
        {
            prefs.putBoolean("calledAlready", true);
        }

        setupViews();
        loadBannerAd();
        loadFullscreenAd();
    }

    public void setupViews()
    {
        urlInput = findViewById(R.id.editText);
        drawerLayout = findViewById(R.id.drawer);

        // The drawer toggle draws the up button as the drawer icon, and presses on it reach
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,  R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // One dialog is built here and reused for every fetch.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching Data...");
    }

    public void fetchPage(String url)
    {

        // The dialog is shown before the request starts. It is cancelled in each outcome of
        // PageFetchCallback: success, parse failure and network error.
        progressDialog.show();
        Ion.with(this)
                .load(url)
                .asString().setCallback(new PageFetchCallback());
    }

    public void fetchData(View view)
    {
        // Only an empty field is rejected; any other text is handed to Ion unchanged.
        url = urlInput.getText().toString();
        if (url.length() > 0)
            fetchPage(url);
        else
            Toast.makeText(this,"Cannot be empty!", Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the page text from Ion, or the exception when the load failed.
     */
    class PageFetchCallback implements FutureCallback<String> {

        @Override
        @SuppressLint("WrongConstant")

        public void onCompleted(Exception e, String result) {
            if (e == null)
            {

                try
                {

                    // Jsoup parses the whole page, but only meta tags are examined, matched on
                    // their property attribute. A tag without that attribute matches none of the
                    // three cases.
                    Document doc = Jsoup.parse(result);
                    Elements elements = doc.getElementsByTag("meta");

                    // Later matching tags overwrite earlier ones, so the last tag of each kind
                    // wins. The fields are cleared first, so a page lacking a tag leaves that
                    // field null.
                    videoUrl = null;
                    imageUrl = null;
                    title = null;
                    for (Element element : elements)
                    {
                        String property = element.attr("property");
                        String content = element.attr("content");
                        if (property.equals("og:video"))
                        {
                            videoUrl = content;
                        }
                        if (property.equals("og:image"))
                        {
                            imageUrl = content;
                        }
                        if (property.equals("og:title"))
                        {
                            title = content;
                            // Every run of characters other than letters, digits, colons and
                            // commas becomes a single space, so "My Video! #1" becomes "My Video
                            // 1". DisplayActivity uses this value as the file name.
                            title = title.replaceAll("[^0-9a-zA-Z:,]+"," ");
                        }
                    }

                    // Reached even when no tag matched, in which case DisplayActivity gets null
                    // extras.
                    openDisplayActivity();

                }catch (Exception ec)
                {
                    // Any exception thrown while parsing, or while opening the next screen, ends
                    // here with a toast.
                    progressDialog.cancel();
                    Toast.makeText(getApplicationContext(),"Unable to Fetch. Please check the link", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                // e is set when Ion could not load the page at all.
                progressDialog.cancel();
                Toast.makeText(getApplicationContext(),"Network Problem. Please try again" ,Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Must run after the callback has set the fields. It cancels the dialog and passes all three
     * values as extras, null ones included, under the keys that DisplayActivity reads.
     */
    public void openDisplayActivity()
    {
        progressDialog.cancel();
        Intent intent = new Intent(this,DisplayActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("imageUrl",imageUrl);
        intent.putExtra("videoUrl",videoUrl);
        startActivity(intent);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each id is tested on its own. Feedback opens the mail chooser and then shows the
        // interstitial. Returning false leaves the tapped item unselected in the drawer.
        if (id == R.id.feedback) {
            sendFeedback();
            fullscreenAd.show();
        }
        if (id == R.id.rate) {
             // Builds this app's store page address from the package name and opens it in whatever
             // app handles the link.
             openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        }
        if (id == R.id.more_apps) {
             openUrl("https://play.google.com/store/apps/developer?id=Example Studio");
        }

        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated, but returning false keeps the options menu from being shown.
        getMenuInflater().inflate(R.menu.nav_menu, menu);
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home-button press and opens or closes the drawer; any other item
        // falls through to the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after onCreate has restored state makes the toggle icon match whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    public void sendFeedback()
    {
        // The user picks the mail app in a chooser every time; only the subject is filled in
        // beforehand.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto: feedback@app.example")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_SUBJECT, "IGTV Insta Downloader Feedback");


        startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    public void openUrl(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        // Throws ActivityNotFoundException if no installed app can view the address.
        startActivity(i);
    }

    public void howToUse(View view)
    {
        startActivity(new Intent(MainActivity.this , HelpActivity.class));
        // The help screen is started first, and the interstitial is then shown over it.
        fullscreenAd.show();
    }

    private void loadBannerAd()
    {
        MobileAds.initialize(this, getResources().getString(R.string.Banner));
        adView = findViewById(R.id.adView);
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
                // Requests a new ad after each close, so the next show from the drawer, the help
                // button or back has one ready.
                fullscreenAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // With an ad loaded, back shows it, and the activity finishes when the ad closes.
        // Otherwise the default back handling finishes the activity and the home screen is started
        // in a new task.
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
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        }
    }

}

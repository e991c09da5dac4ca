/*
 * Robolectric tests of the main screen, plus helpers that DisplayActivityTest reuses. Activities
 * are built fully through start and a link is submitted through fetch. Asynchronous work is
 * observed with waitFor, which advances the main looper in 20 ms steps. serve runs a JDK
 * HttpServer on a free loopback port, so fetches make real HTTP requests without leaving the
 * machine. The tests cover the drawer, the ads, the one-time install record (read back from the
 * FirebaseDatabase log), turning a page's og tags into the DisplayActivity intent, error toasts,
 * the help screen, the home button and back presses with and without a ready InterstitialAd.
 */
package com.norrera.igtvvideodownloader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.widget.EditText;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        // 500 rounds of 20 ms move the looper's clock ten seconds in all; the real sleep between
        // rounds gives background threads, such as an HTTP fetch, time to finish and post back.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = condition.get();
            // Null and Boolean.FALSE both mean not yet; any other value, such as an Intent or a
            // Drawable, is returned so the caller can use it.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // An AssertionError, so JUnit reports a timeout as a test failure rather than an error.
        throw new AssertionError("timed out");
    }

    /** Serves the bytes at the path on a free loopback port. */
    static HttpServer serve(String path, byte[] content) throws IOException {
        // Port 0 lets the OS pick a free port, which callers read through getAddress().getPort();
        // a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Contexts match by path prefix, so any request under the path gets the same bytes.
        server.createContext(path, exchange -> {
            // The exact length is sent as the fixed body length; an empty array would pass 0,
            // which HttpServer takes as a chunked response instead.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(content);
            }
        });
        // With no executor set, exchanges are handled on the server's own thread, not on the test
        // thread.
        server.start();
        return server;
    }

    /**
     * Fills the link field, then clicks the fetch button, as a user would.
     */
    private static void fetch(MainActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.editText)).setText(link);
        activity.findViewById(R.id.fetchButton).performClick();
    }

    @Test
    public void startsWithDrawerActionBarHomeAndBanner() {
        MainActivity activity = start();

        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        // Exactly three drawer entries; an added item would fail here.
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.feedback));
        assertNotNull(menu.findItem(R.id.rate));
        assertNotNull(menu.findItem(R.id.more_apps));
        ActionBar actionBar = activity.getSupportActionBar();
        // DISPLAY_HOME_AS_UP is one bit among the display options, so it is tested by masking.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void onlyTheFirstStartRecordsAnInstall() {
        // Both starts share the default SharedPreferences and the single FirebaseDatabase instance
        // within this test, so the second start sees the flags saved by the first.
        start();
        start();

        // Each setValue is logged as "set <path> = <value>"; an install record is a write under
        // installs/ that logs 1.0, so a second record would make the count 2.
        long installs = ShadowLog.getLogsForTag("FirebaseDatabase").stream()
                .filter(log -> log.msg.startsWith("set installs/") && log.msg.endsWith(" = 1.0")).count();
        assertEquals(1, installs);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The defaults are the opposite of the expected values, so these asserts fail if either
        // key was never written.
        assertFalse(prefs.getBoolean("isFirst", true));
        assertTrue(prefs.getBoolean("calledAlready", false));
    }

    @Test
    public void fetchOpensVideoScreenWithThePageTags() throws Exception {
        // Page 1 carries og:video, og:image and og:title; the title "My clip! #1" is expected back
        // as "My clip 1", so the ! and # are dropped and the spaces kept.
        HttpServer server = serve("/p/1/", ("<html><head><meta property=\"og:video\" content=\"http://127.0.0.1/v.mp4\">"
                + "<meta property=\"og:image\" content=\"http://127.0.0.1/t.jpg\">"
                + "<meta property=\"og:title\" content=\"My clip! #1\"></head></html>").getBytes(UTF_8));
        // A second server on its own port, so the second fetch can only be answered by the bare
        // page.
        HttpServer bare = serve("/p/2/", "<html><head></head></html>".getBytes(UTF_8));
        try {
            MainActivity activity = start();
            fetch(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/p/1/");

            // getNextStartedActivity is null until a start happens, and it removes the intent it
            // returns, so the later wait sees only the second start.
            Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(DisplayActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("My clip 1", next.getStringExtra("title"));
            assertEquals("http://127.0.0.1/t.jpg", next.getStringExtra("imageUrl"));
            assertEquals("http://127.0.0.1/v.mp4", next.getStringExtra("videoUrl"));
            // The progress dialog must be closed once the result has led to the next screen.
            assertFalse(activity.progressDialog.isShowing());

            // A page without the tags passes on none of the previous page's values.
            fetch(activity, "http://127.0.0.1:" + bare.getAddress().getPort() + "/p/2/");
            next = waitFor(() -> shadowOf(activity).getNextStartedActivity());
            assertNull(next.getStringExtra("title"));
            assertNull(next.getStringExtra("imageUrl"));
            assertNull(next.getStringExtra("videoUrl"));
        } finally {
            // Both servers stop in finally so that their ports are freed even when the test fails.
            server.stop(0);
            bare.stop(0);
        }
    }

    @Test
    public void fetchErrorsShowToasts() throws Exception {
        MainActivity activity = start();
        // An empty link is rejected before any request: the toast is immediate and no progress
        // dialog is left showing.
        fetch(activity, "");
        assertEquals("Cannot be empty!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());

        int closedPort;
        // Binding to port 0 and closing at once yields a port with nothing listening, so the fetch
        // is refused quickly instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        fetch(activity, "http://127.0.0.1:" + closedPort + "/p/1/");
        // The dialog is up right after the click because the request runs in the background; the
        // refusal later shows the toast and closes the dialog.
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> "Network Problem. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.progressDialog.isShowing());
        // The failed fetch must start no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void howToUseOpensHelpScreen() {
        MainActivity activity = start();
        activity.findViewById(R.id.howToUseButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
        // The help screen is built from the very intent that was started, which checks that it
        // starts and shows its banner.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
        assertTrue(help.findViewById(R.id.adView1) instanceof AdView);
    }

    @Test
    public void drawerItemsAndHomeButton() {
        MainActivity activity = start();
        Menu menu = activity.navigationView.getMenu();

        // performIdentifierAction runs the item as if it were tapped, which reaches the activity's
        // navigation listener.
        menu.performIdentifierAction(R.id.feedback, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The mail intent travels inside the chooser as its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("IGTV Insta Downloader Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals("https://play.google.com/store/apps/details?id=com.norrera.igtvvideodownloader",
                shadowOf(activity).getNextStartedActivity().getDataString());
        menu.performIdentifierAction(R.id.more_apps, 0);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        // android.R.id.home is the action bar's home button; true means the activity handled it,
        // and the first press opens the drawer while the second closes it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        settleDrawer(activity);
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        settleDrawer(activity);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    /** Robolectric draws no frames: past the slide's time, one frame's scroll step ends it, and
     * the drawer settles on the next turn of the looper. */
    private static void settleDrawer(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWithoutAndWithAReadyAd() {
        MainActivity main = start();
        // Before any ad is ready, back sends a HOME intent instead of finishing.
        main.onBackPressed();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        main = start();
        // One second passes the InterstitialAd's 500 ms load, so an ad is ready when back is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.onBackPressed();
        // With an ad ready, back shows it, and the activity finishes only when the posted
        // onAdClosed runs on the next idle().
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        // The ad path finishes without starting the home screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // With no ad ready yet, the help screen finishes at once.
        help.onBackPressed();
        assertTrue(help.isFinishing());

        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        help.onBackPressed();
        // As on the main screen, a ready ad delays finishing until its close callback runs.
        assertFalse(help.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(help.isFinishing());
    }
}

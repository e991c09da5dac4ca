/*
 * Robolectric tests of the video screen. Each test builds the screen through start with an intent
 * that carries title, imageUrl and videoUrl extras. It then either checks the shown title and
 * thumbnail, or clicks the download button and inspects the requests queued in the shadow
 * DownloadManager and the latest toast. The thumbnail test reuses MainActivityTest.serve to host a
 * generated PNG on a loopback port, and MainActivityTest.waitFor to pump the main looper until the
 * image arrives. The storage case changes ShadowEnvironment's storage state before its second
 * start, so only that activity sees unavailable storage.
 */
package com.norrera.igtvvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {

    /**
     * setup() runs the whole lifecycle through resume, so the returned activity is already laid
     * out and its views hold the extras' values; a null URL goes in as a null extra.
     */
    private static DisplayActivity start(String imageUrl, String videoUrl) {
        // Android creates the manifest's providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = new Intent()
                .putExtra("title", "My clip 1")
                .putExtra("imageUrl", imageUrl)
                .putExtra("videoUrl", videoUrl);
        return Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
    }

    @Test
    public void showsTitleAndThumbnail() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG built on the JVM gives Picasso real bytes to fetch and decode, so a
        // drawable only appears after a genuine load.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        HttpServer server = MainActivityTest.serve("/t.png", png.toByteArray());
        try {
            // The server was bound to port 0, so its real port is read back here to build the URL.
            DisplayActivity activity = start("http://127.0.0.1:" + server.getAddress().getPort() + "/t.png",
                    "http://127.0.0.1/v.mp4");

            assertEquals("My clip 1", ((TextView) activity.findViewById(R.id.title)).getText().toString());
            ImageView image = activity.findViewById(R.id.imageView);
            // Passes once getDrawable() is non-null; Picasso decodes off the main thread and
            // delivers on it, so the looper must be pumped for the image to land.
            MainActivityTest.waitFor(image::getDrawable);
        } finally {
            // stop(0) closes at once, and finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void downloadQueuesTheVideo() {
        // Nothing needs to answer at the thumbnail address here, since only the download is
        // checked.
        DisplayActivity activity = start("http://127.0.0.1:9/t.png", "http://127.0.0.1/v.mp4");
        activity.findViewById(R.id.downloadButton).performClick();

        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        ShadowDownloadManager downloads = shadowOf(manager);
        // Exactly one request per click; a second queued request would make this 2.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://127.0.0.1/v.mp4", request.getUri().toString());
        // The expected title keeps its trailing space, so it must match character for character.
        assertEquals("IGTV Video Downloading ", request.getTitle().toString());
        assertEquals("Downloading My clip 1.mp4", request.getDescription().toString());
        // Only the tail is compared because the external storage root differs between machines;
        // the file name is the title plus .mp4, space kept.
        assertTrue(new File(request.getDestination().getPath()).getPath()
                .endsWith("/Download/IGTVInstaDownloader/My clip 1.mp4"));
        assertEquals("Download Started. Check notification panal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadWithoutVideoOrStorageQueuesNothing() {
        // With both URLs null, the click must end in the missing-video toast.
        DisplayActivity activity = start(null, null);
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals("No video found. Please check the link", ShadowToast.getTextOfLatestToast());

        // As when storage access is refused, the public Download folder can't be had.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // The video URL is set this time, so the toast must come from the storage check, not from
        // the missing-video check.
        activity = start(null, "http://127.0.0.1/v.mp4");
        activity.findViewById(R.id.downloadButton).performClick();
        assertEquals("Unable to Download. Please allow storage access", ShadowToast.getTextOfLatestToast());

        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // Unavailable storage must leave the queue empty.
        assertEquals(0, shadowOf(manager).getRequestCount());
    }
}

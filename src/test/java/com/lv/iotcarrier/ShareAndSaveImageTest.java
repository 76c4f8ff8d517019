/*
 * Checks sharing and image saving through the bridge. A web-page share to an installed WeChat
 * starts an intent aimed at WeChat's package with the URL and title. A QQ share without QQ
 * installed answers the error text and starts nothing. downloadImage fetches a PNG from a local
 * server and saves it as a JPEG in the app's folder. That folder is reported by toast and passed
 * to the media scanner, and a 404 gives the failure toast without writing a file. In both outcomes
 * the progress dialog ends up hidden.
 */
package com.lv.iotcarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
// Real image decoding: the legacy shadow turns any bytes, a 404 page too, into a bitmap.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareAndSaveImageTest extends PageTestBase {

    @Test
    public void sharesAWebPageToAnInstalledWeChat() throws Exception {
        // An unsigned WeChat package is enough for this share path.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // A successful share answers with null data.
        assertEquals(JSONObject.NULL, call("share", new JSONObject().put("type", 1).put("isUrl", true)
                .put("url", "https://example.com/w/1").put("title", "运单").put("description", "d")));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("https://example.com/w/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("运单", sent.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void shareToQQWithoutQQAnswersTheError() throws Exception {
        // Type 3 is QQ. With no QQ installed, the answer is the error text and no activity is
        // started.
        assertEquals("QQ is not installed", call("share", new JSONObject().put("type", 3).put("isUrl", false)
                .put("image", "https://example.com/a.png")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadImageSavesAJpegInTheAppsFolder() throws Exception {
        // External storage is marked as mounted so that saving is allowed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 4×4 solid-colour bitmap, encoded as PNG, is the body served for the download.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF1E88E5);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The save folder is expected directly under the external storage root.
        File folder = new File(Environment.getExternalStorageDirectory(), "物联网承运");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            // The second download gets a 404, which exercises the failure path.
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start(InetAddress.getByName("127.0.0.1"), 0);

            // Exactly one file must be written, named IMG followed by digits with a .jpg
            // extension. It must decode as a JPEG that is still 4 px wide.
            call("downloadImage", server.url("/a.png").toString());
            File[] saved = folder.listFiles();
            assertEquals(1, saved.length);
            assertTrue(saved[0].getName().matches("IMG\\d+\\.jpg"));
            byte[] jpeg = Files.readAllBytes(saved[0].toPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options).getWidth());
            assertEquals("image/jpeg", options.outMimeType);
            // The success toast names the folder path, the media scanner receives the saved file,
            // and the progress dialog has been dismissed.
            assertEquals(app.getString(R.string.save_picture_success, folder.getPath()), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            // The 404 yields the failure toast, leaves the folder at one file, and also closes the
            // dialog.
            call("downloadImage", server.url("/missing.png").toString());
            assertEquals(app.getString(R.string.save_picture_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(1, folder.listFiles().length);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}

/*
 * Drives bridge methods exactly as the page's script calls them and checks the visible effects. It
 * covers the initApp gate on getLocation and getVersion, copying to the clipboard, and closing the
 * screen. It also covers native HTTP against a local mock server and the back key first stepping
 * back in page history, then sending the task to the background. Each test starts from a freshly
 * launched activity, which PageTestBase sets up.
 */
package com.lv.iotcarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PageCallsTest extends PageTestBase {

    @Test
    public void initAppGatesTheCallsThatCheckIt() throws Exception {
        // Before initApp, both gated calls answer code -1.
        assertEquals(-1, callDateBase("getLocation", null).getInt("code"));
        assertEquals(-1, callDateBase("getVersion", null).getInt("code"));

        call("initApp", null);
        // After initApp, the same call answers code 0 and reports "1.0.0" as data.
        JSONObject version = callDateBase("getVersion", null);
        assertEquals(0, version.getInt("code"));
        assertEquals("1.0.0", version.getString("data"));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        // Non-ASCII text is used to check that it survives the trip to the clipboard; the first
        // item of the primary clip is read back.
        call("copy", "粤B12345");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("粤B12345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void finishClosesTheScreen() throws Exception {
        call("finish", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onAjaxRequestPerformsTheRequestNatively() throws Exception {
        // try-with-resources shuts the server down even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            // The server replays responses in enqueue order: the first goes to the GET and the
            // second to the POST.
            server.enqueue(new MockResponse().setBody("hello").addHeader("X-Seen", "yes"));
            server.enqueue(new MockResponse().setResponseCode(201).setBody("created"));
            // Port 0 makes the server pick a free port on the loopback address. server.url then
            // builds URLs with that port.
            server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

            JSONObject get = (JSONObject) call("onAjaxRequest", new JSONObject()
                    .put("method", "GET").put("url", server.url("/a").toString())
                    .put("headers", new JSONObject().put("Accept", "text/plain")));
            assertEquals(200, get.getInt("statusCode"));
            assertEquals("hello", get.getString("responseText"));
            assertEquals("yes", get.getJSONObject("headers").getString("X-Seen"));
            RecordedRequest first = server.takeRequest();
            // The request line reads like "GET /a HTTP/1.1", so only its first six characters are
            // compared.
            assertEquals("GET /a", first.getRequestLine().substring(0, 6));
            assertEquals("text/plain", first.getHeader("Accept"));

            JSONObject post = (JSONObject) call("onAjaxRequest", new JSONObject()
                    .put("method", "POST").put("url", server.url("/b").toString()).put("data", "{\"n\":1}")
                    .put("headers", new JSONObject().put("Content-Type", "application/json")));
            assertEquals(201, post.getInt("statusCode"));
            assertEquals("created", post.getString("responseText"));
            RecordedRequest second = server.takeRequest();
            assertEquals("POST", second.getMethod());
            assertEquals("{\"n\":1}", second.getBody().readUtf8());
            // OkHttp may append a charset to the body's media type, so only the prefix is checked.
            assertTrue(second.getHeader("Content-Type").startsWith("application/json"));

            // The URL is taken before shutdown, so the third call targets a port where nothing
            // listens. With no method given it defaults to GET, the connection fails, and the
            // answer is status 0 with non-empty exception text.
            String closed = server.url("/c").toString();
            server.shutdown();
            JSONObject failed = (JSONObject) call("onAjaxRequest", new JSONObject().put("url", closed));
            assertEquals(0, failed.getInt("statusCode"));
            assertFalse(failed.getString("responseText").isEmpty());
        }
    }

    @Test
    public void backGoesBackInThePageThenMovesTheTaskToTheBackground() {
        // Two history entries let the page go back exactly once.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#next");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The first press steps back inside the page, so goBack runs once and the task stays in
        // front.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        // With nothing left to go back to, the second press does not call goBack again. It moves
        // the task to the background without finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}

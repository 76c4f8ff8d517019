/*
 * Checks that launching the manifest's launcher activity yields the App singleton and a bridge web
 * view that has loaded the bundled index.html. It also checks that the page's initApp call reaches
 * its callback with code 0 within five seconds.
 */
package com.lv.iotcarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: App and the launcher activity from the manifest, showing the local page. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends PageTestBase {

    @Test
    public void startsAndOpensThePage() throws Exception {
        assertSame(app, App.getInstance());
        assertNotNull("DWebView inside R.id.container", webView);
        assertEquals("file:///android_asset/index.html", shadowOf(webView).getLastLoadedUrl());
        System.out.println("Started " + activity.getClass().getName() + " showing " + shadowOf(webView).getLastLoadedUrl());

        // callNoWait returns the callback name. answer then polls the main looper until that
        // callback is evaluated or 5000 ms pass.
        JSONObject answer = answer(callNoWait("initApp", null), 5000);
        assertNotNull("initApp answers the page's callback", answer);
        assertEquals(0, answer.getInt("code"));
    }
}

/*
 * Shared fixture for the bridge tests. Before each test it starts the launcher activity named in
 * the manifest through Robolectric and finds its DWebView. After each test it destroys the
 * activity if the test has not already done so. callNoWait invokes the "_dsbridge" JavaScript
 * interface with the same argument JSON the page builds. answer then polls the main looper until
 * the bridge evaluates that callback and decodes the {code, data} it passed. call and callDateBase
 * combine the two with a five-second limit.
 */
package com.lv.iotcarrier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import wendu.dsbridge.DWebView;

/** Starts the app's launcher activity from the manifest and calls the bridge as the page's script does. */
public abstract class PageTestBase {
    protected Application app;
    protected ActivityController<? extends MainActivity> controller;
    protected MainActivity activity;
    protected DWebView webView;
    /**
     * This counter gives each call a distinct callback name: dscb1, dscb2, and so on.
     */
    private int callbacks;

    @Before
    public void launch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The activity is resolved through the manifest, so the tests follow whichever launcher
        // class it names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // asSubclass throws ClassCastException if the launcher is not a MainActivity.
        Class<? extends MainActivity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup drives the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(main, launch).setup();
        activity = controller.get();
        // The web view may sit below layers that AgentWeb adds, so the container is searched
        // depth-first.
        webView = (DWebView) findWebView(activity.findViewById(R.id.container));
    }

    @After
    public void close() {
        // Tests that already destroyed the activity, such as the push test, are not destroyed a
        // second time.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
    }

    /**
     * Returns the first WebView in child order, looking inside nested groups before later
     * siblings. It returns null when there is none.
     */
    private static WebView findWebView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof WebView) {
                return (WebView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                WebView found = findWebView((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** window._dsbridge.call(method, JSON.stringify({data: arg, _dscbstub: name})), as the page does. */
    protected String callNoWait(String method, Object arg) throws Exception {
        String name = "dscb" + (++callbacks);
        // The interface object is typed only as Object here, so its call(String, String) is
        // invoked through reflection.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        String args = new JSONObject().put("data", arg).put("_dscbstub", name).toString();
        String sync = (String) bridge.getClass().getMethod("call", String.class, String.class).invoke(bridge, method, args);
        // A non-zero code in the synchronous reply means the bridge refused the call, for example
        // an unknown method, so the test fails at once.
        if (new JSONObject(sync).getInt("code") != 0) {
            fail(method + " refused: " + sync);
        }
        return name;
    }

    /** The {code, data} the bridge hands to the page's callback, or null when none came in time. */
    protected JSONObject answer(String callback, long millis) throws Exception {
        // Only scripts that start by calling the named callback count. Only the last evaluated
        // script is checked, so a later evaluation in the same 100 ms step can hide an answer.
        String prefix = "try{window." + callback + "(";
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // idleFor advances the main looper's clock by 100 ms and runs whatever was posted to
            // it, including answers posted back from background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                // The callback's argument is a quoted JSON string, as in
                // try{window.dscb1("{\"code\":0,...}");delete window.dscb1...}. JSONTokener
                // unquotes it, and the inner text is then parsed.
                String quoted = js.substring(prefix.length(), js.indexOf(");delete window."));
                return new JSONObject((String) new JSONTokener(quoted).nextValue());
            }
            // The short real sleep lets background threads, such as OkHttp's, make progress
            // between looper steps.
            Thread.sleep(10);
        }
        return null;
    }

    /** Calls from the page and returns what the page's callback received as data. */
    protected Object call(String method, Object arg) throws Exception {
        JSONObject answer = answer(callNoWait(method, arg), 5000);
        assertNotNull(method + " did not answer the page", answer);
        // The data may be a string, a JSON object, or JSONObject.NULL when the method answered
        // with null data.
        return answer.opt("data");
    }

    /** Calls from the page and parses the DateBase JSON the callback received. */
    protected JSONObject callDateBase(String method, Object arg) throws Exception {
        // Only for methods whose data is a DateBase JSON string; other data fails the String cast.
        return new JSONObject((String) call(method, arg));
    }
}

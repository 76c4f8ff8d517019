/*
 * Covers push and WeChat wiring end to end. A JPush custom message must reach the page as a "push"
 * call carrying the title, message and extras, and a destroyed screen must take no later push.
 * setAlias and deleteAlias must answer through DateBase, including JPush's error text for an empty
 * alias. A WeChat refresh broadcast, with a correctly signed WeChat package installed, must make
 * the app send its registration with the configured app id.
 */
package com.lv.iotcarrier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.JPushMessageReceiver;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends PageTestBase {

    /**
     * Title and extras are fixed; only the message text varies between deliveries.
     */
    private static CustomMessage message(String text) {
        CustomMessage message = new CustomMessage();
        message.title = "通知";
        message.message = text;
        message.extra = "{\"waybill\":\"W1\"}";
        return message;
    }

    @Test
    public void customMessageReachesThePagesPushHandler() throws Exception {
        // This hands the message to the push receiver, and idling the main looper lets the posted
        // event reach the page.
        JPushMessageReceiver.deliver(app, message("新运单"));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "window._handleMessageFromNative(";
        assertTrue(js, js.startsWith(prefix));
        // The prefix and the trailing ")" are stripped to leave the bridge's JSON.
        JSONObject info = new JSONObject(js.substring(prefix.length(), js.length() - 1));
        assertEquals("push", info.getString("method"));
        // "data" holds the text of a JSON array whose first element is the pushed entity, itself
        // encoded as JSON text.
        JSONObject push = new JSONObject(new JSONArray(info.getString("data")).getString(0));
        assertEquals("通知", push.getString("title"));
        assertEquals("新运单", push.getString("message"));
        assertEquals("{\"waybill\":\"W1\"}", push.getString("extras"));

        // The test still holds the old web view, so an unchanged last script shows that the second
        // push never reached it.
        controller.pause().stop().destroy();
        JPushMessageReceiver.deliver(app, message("迟到"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the destroyed screen takes no push", js, shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void setsAndDeletesThePushAlias() throws Exception {
        call("initApp", null);
        // setAlias answers code 0, and getAlias then reads back "driver_1"; after deleteAlias it
        // reads back null.
        assertEquals(0, callDateBase("setAlias", "driver_1").getInt("code"));
        assertEquals("driver_1", JPushInterface.getAlias());
        assertEquals(0, callDateBase("deleteAlias", null).getInt("code"));
        assertNull(JPushInterface.getAlias());

        // An empty alias answers -1 with JPush's error message as data.
        JSONObject failed = callDateBase("setAlias", "");
        assertEquals(-1, failed.getInt("code"));
        assertEquals("Invalid alias: ", failed.getString("data"));
    }

    @Test
    public void weChatRefreshRegistersTheAppId() throws Exception {
        // The phone has WeChat, signed as the SDK expects it.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The SDK's expected WeChat signature is read by reflection, so the fake WeChat package
        // passes the SDK's signature check.
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // The refresh broadcast should make the app register its app id with WeChat.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the refresh broadcast sent just above, so the app's reply is at index 1.
        Intent toWeChat = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER", toWeChat.getAction());
        assertEquals("weixin://registerapp?appid=" + Constants.WECHAT_APPID, toWeChat.getStringExtra("_mmessage_content"));
    }
}

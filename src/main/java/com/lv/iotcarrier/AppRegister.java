/*
 * Each broadcast this receiver gets registers the app with the WeChat SDK under
 * Constants.WECHAT_APPID; the intent's contents are never read.
 */
package com.lv.iotcarrier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 处理广播,注册微信sdk
public class AppRegister extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        // 将该app注册到微信
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, null);
        iwxapi.registerApp(Constants.WECHAT_APPID);
    }
}

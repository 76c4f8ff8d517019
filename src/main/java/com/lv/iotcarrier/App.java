/*
 * Sets up the whole app process: installs MultiDex before anything else, then onCreate keeps this
 * instance in a static field, turns off JPush data collection and location lookup, sets up toasts
 * and AgentWeb, builds one WebView and pre-initializes sharing. PermissionProxy reads that static
 * context, so getInstance returns null until onCreate has run. The permission-toast flag lasts for
 * the whole process, so the cooldown toast appears at most once per run.
 */
package com.lv.iotcarrier;

import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

import com.hjq.toast.ToastUtils;
import com.just.agentweb.AgentWebConfig;
import com.mfkj.share.ShareUtils;

public class App extends Application {

    private static Context instance;
    private static boolean permissionToastShown;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so classes in secondary dex files can load before onCreate
        // touches library code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // 不授权极光采集数据
        JCollectionAuth.setAuth(this, false);
        // 关闭统计和查询LBS
        JPushInterface.setLbsEnable(this, false);
        ToastUtils.init(this);
        ToastUtils.initStyle(new ToastThemeStyle());
        AgentWebConfig.DEBUG = false;

        // 预先创建 WebView
        try {
            // The WebView is built and then dropped; any exception is only logged, so startup
            // continues.
            new WebView(new MutableContextWrapper(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ShareUtils.preInit(this);
        permissionToastShown = false;
    }

    public static Context getInstance() {
        return instance;
    }

    public static boolean isPermissionToastShown() {
        return permissionToastShown;
    }

    public static void setPermissionToastShown(boolean permissionToastShown) {
        App.permissionToastShown = permissionToastShown;
    }
}

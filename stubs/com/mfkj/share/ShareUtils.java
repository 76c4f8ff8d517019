// Stand-in for the share helper: keeps the share SDK's set-up (pre-init, init, platform keys).
package com.mfkj.share;

import android.app.Application;
import android.content.Context;

public class ShareUtils {
    private static Context context;
    private static boolean initialised;
    private static String[] keys;

    public static void preInit(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void init(Application application, boolean debug) {
        if (context == null) {
            preInit(application);
        }
        initialised = true;
    }

    public static void setKeys(String wxAppId, String wxAppSecret, String qqAppId, String qqAppKey) {
        keys = new String[]{wxAppId, wxAppSecret, qqAppId, qqAppKey};
    }
}

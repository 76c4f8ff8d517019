// Stand-in for the share helper that sets up UMeng share. The UMeng stand-in hands content to the
// installed app itself and needs no set-up or platform keys, so these calls have nothing to do.
package com.mfkj.share;

import android.app.Application;
import android.content.Context;

public class ShareUtils {

    public static void preInit(Context context) {
    }

    public static void init(Application application, boolean debug) {
    }

    public static void setKeys(String wxAppId, String wxAppSecret, String qqAppId, String qqAppKey) {
    }
}

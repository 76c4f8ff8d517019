// Stand-in for JPush's JPushInterface: keeps the init, consent and alias state on this device.
package cn.jpush.android.api;

import android.content.Context;

import cn.jiguang.api.utils.JCollectionAuth;

public class JPushInterface {
    private static boolean initialised;
    private static String alias;

    /** No logging or location reporting is done here, so these switches change nothing. */
    public static void setDebugMode(boolean debug) {
    }

    public static void setLbsEnable(Context context, boolean enable) {
    }

    /** Like the service, it starts only once the user has consented (JCollectionAuth). */
    public static void init(Context context) {
        initialised = JCollectionAuth.getAuth(context);
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        if (!initialised) {
            throw new IllegalStateException("JPush is not initialised");
        }
        if (newAlias == null || newAlias.isEmpty() || newAlias.length() > 40) {
            throw new IllegalArgumentException("Invalid alias: " + newAlias);
        }
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        if (!initialised) {
            throw new IllegalStateException("JPush is not initialised");
        }
        alias = null;
    }

    /** The alias this device is known by, or null. */
    public static String getAlias() {
        return alias;
    }
}

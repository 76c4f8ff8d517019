package com.lv.iotcarrier.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sets and removes the alias JPush knows this device by; JPush's errors are thrown to the caller.
 */
public class JPushUtils {

    // JPush pairs each alias operation with a sequence number.
    private static int sequence;

    public static void setAlias(Context context, String alias) {
        // Pre-incremented, so the first call uses 1 and every later call gets a new number. The
        // counter restarts with the process.
        JPushInterface.setAlias(context, ++sequence, alias);
    }

    public static void deleteAlias(Context context) {
        JPushInterface.deleteAlias(context, ++sequence);
    }
}

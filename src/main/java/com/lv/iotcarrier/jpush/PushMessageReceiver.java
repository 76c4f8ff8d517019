package com.lv.iotcarrier.jpush;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives JPush custom messages and posts each as a JPushEntity on EventBus for the main screen.
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Fields are passed on as received, nulls included. If no screen is registered, EventBus
        // has nobody to hand the message to.
        EventBus.getDefault().post(new JPushEntity(customMessage.title, customMessage.message, customMessage.extra));
    }
}

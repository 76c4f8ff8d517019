/*
 * Main screen: a web page in AgentWeb that runs the app's UI from the bundled index.html inside
 * R.id.container. The activity registers with EventBus in initView and unregisters in onDestroy.
 * Between those two calls, each JPushEntity posted to EventBus is turned into JSON and sent to the
 * page's "push" JavaScript handler on the main thread. The back key moves the task to the
 * background and leaves the activity alive.
 */
package com.lv.iotcarrier;

import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lv.iotcarrier.base.BaseWebActivity;
import com.lv.iotcarrier.jpush.JPushEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.OnReturnValue;

public class MainActivity extends BaseWebActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(JPushEntity pushEntity) {
        // Events that arrive before the base class has made the bridge WebView are dropped, not
        // queued.
        if (pushEntity == null || webView == null) {
            return;
        }
        Log.v("jiguang", pushEntity.toString());
        // The whole entity goes to JS as one JSON string; the page's return value is only logged.
        webView.callHandler("push", new Object[]{JSON.toJSONString(pushEntity)}, new OnReturnValue<String>() {
            @Override
            public void onValue(String retValue) {
                Log.d("jsbridge", "call succeed,return value is: " + retValue);
            }
        });
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles the key first, for example to go back in the page history; the code
        // below runs only when AgentWeb does not use the key.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        // Reacts only to the first back event, so holding the key does not call moveTaskToBack
        // again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        mAgentWeb.getUrlLoader().loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.container);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isProgress() {
        return false;
    }
}

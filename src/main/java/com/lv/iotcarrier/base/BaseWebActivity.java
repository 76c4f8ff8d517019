package com.lv.iotcarrier.base;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.just.agentweb.AgentWeb;
import com.lv.iotcarrier.js.AndroidInterface;

import wendu.dsbridge.DWebView;

/**
 * A screen showing one bridge-enabled web view: sets the layout, puts the DWebView (wrapped by
 * AgentWeb) into getAgentWebParent() with AndroidInterface registered on it, then runs initView
 * and initData.
 */
public abstract class BaseWebActivity extends FragmentActivity {

    protected DWebView webView;
    protected AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because getAgentWebParent() is called after it and may look up
        // views inside it.
        setContentView(getLayoutId());
        webView = new DWebView(this);
        // Registered before initView and initData run, so any page they load can call it. The null
        // namespace makes these the page's unprefixed methods.
        webView.addJavascriptObject(new AndroidInterface(this), null);
        AgentWeb.Builder builder = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // isProgress chooses between AgentWeb's default progress bar and no indicator.
        mAgentWeb = (isProgress() ? builder.useDefaultIndicator() : builder.closeIndicator())
                .setWebView(webView)
                .createAgentWeb();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cleared so late callers (such as pushes) see the page is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    protected abstract ViewGroup getAgentWebParent();

    protected abstract boolean isProgress();

    public abstract void initView();

    public abstract void initData();
}

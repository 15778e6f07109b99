/*
 * A WebView preset for a hosted page: scripts and DOM storage on, no cache, no zoom, no mixed
 * content and no cross-origin file access. Clients are attached separately through
 * enableWebViewClient and enableChromeClient. While attached to a window it listens for battery
 * broadcasts. If a page has named a JavaScript function through setBatteryListener, it calls that
 * function with the level percentage and a charging flag.
 */
package org.cocos2dx.javascript.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class V8WebView extends WebView {
    String m_BatteryListener = null;

    /**
     * Runs script by loading a javascript: url and adds the prefix when it is absent; for example,
     * "f(1)" loads "javascript:f(1)". Null or empty input is ignored.
     */
    public void callJS(String js) {
        if (js != null && !js.isEmpty()) {
            loadUrl(js.startsWith("javascript:") ? js : "javascript:" + js);
        }
    }

    public V8WebView(Context context) {
        super(context);
        initWebView();
    }

    public void enableWebViewClient(IV8ViewClient c) {

        setWebViewClient(new V8WebViewClient(c));
    }

    public void enableChromeClient(IV8ChromeClient c) {

        setWebChromeClient(new V8WebChromeClient(c));
    }



    void initWebView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        getSettings().setDomStorageEnabled(true);
        // Loads always go to the network rather than the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setDatabaseEnabled(true);
        // Lets page script open windows without a user gesture.
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        setBackgroundColor(Color.TRANSPARENT);

        getSettings().setSupportZoom(false);

        getSettings().setBuiltInZoomControls(false);

        getSettings().setUseWideViewPort(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        getSettings().setLoadWithOverviewMode(true);
        // The mixed content setting exists only from Lollipop, which is why the version check is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW );

        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setAllowFileAccessFromFileURLs(false);
    }

    BroadcastReceiver m_batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns a battery broadcast into a whole percentage with integer division: level times
            // 100 divided by scale, so level 45 of scale 50 gives 90. Both the charging and the
            // full status count as charging.
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            notifyBatteryInfo(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100),
                    status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so a listener that is already set gets a
        // value right after registration. The unregister call in onDetachedFromWindow balances
        // this registration.
        getContext().registerReceiver(m_batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(m_batteryReceiver);
        super.onDetachedFromWindow();
    }

    void notifyBatteryInfo(int level,boolean charging){
        if(m_BatteryListener !=null)
            callJS(m_BatteryListener+"("+level+", "+charging+")");
    }

    /**
     * A null or empty name clears the listener, which stops the battery calls into the page.
     * Otherwise the name is placed into the script as given; for example, "onBat" yields onBat(90,
     * true).
     */
    public void setBatteryListener(String listener) {
        if(listener ==null || listener.isEmpty())
            m_BatteryListener = null;
        else
            m_BatteryListener = listener;
    }
}

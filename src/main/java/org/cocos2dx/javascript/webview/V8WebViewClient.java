/*
 * Keeps http and https navigation inside the WebView and sends every other scheme to the
 * IV8ViewClient host: the close url shuts the host, and any other url opens externally.
 */
package org.cocos2dx.javascript.webview;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.regex.Pattern;

public class V8WebViewClient extends WebViewClient {
    IV8ViewClient m_client;
    boolean isReceivedError = false;

    HashMap<Integer, Boolean> m_overrideUrlLoadingInfo = new HashMap<>();
    String m_requestUrl;

    public V8WebViewClient(IV8ViewClient c) {
        m_client = c;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("V8WebViewClient", "shouldOverrideUrlLoading old:" + url);

        // http/https 由 WebView 自行加载，其他协议交给外部处理
        if (Pattern.matches("^https?://.*", url)) {

            // Returning false lets the WebView load the page itself.
            return false;
        }
        Log.d("V8WebViewClient", "stop Url Loading");
        onLoadUrl(url);
        // Returning true cancels the WebView's own load; for example, "tel:123" is cancelled and
        // passed to openExternal.
        return true;
    }

    /**
     * Returns true once the host call has run; an exception from that call is printed and gives
     * false, which the caller ignores.
     */
    boolean onLoadUrl(String url) {
        boolean blChecked = false;
        try {
            if ("ryweb://param:close".equals(url)) {
                m_client.exit();
            } else {
                m_client.openExternal(url);
            }
            blChecked = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blChecked;
    }
}

/*
 * Forwards WebView chrome events to an IV8ChromeClient host. File chooser requests become
 * openImageChooserActivity calls, new-window requests open the link externally, and a window close
 * asks the host to exit.
 */
package org.cocos2dx.javascript.webview;

import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class V8WebChromeClient extends WebChromeClient {
    IV8ChromeClient m_client = null;
    public V8WebChromeClient( IV8ChromeClient c){
        m_client = c;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells WebView that this callback is now held and will be answered; the
        // array callback goes in the second slot.
        m_client.openImageChooserActivity(null, filePathCallback);

        Log.d("V8WebChromeClient", "onShowFileChooser:");
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        m_client.openImageChooserActivity(uploadMsg, null);
        Log.d("V8WebChromeClient", "openFileChooser:");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        m_client.openImageChooserActivity(uploadMsg, null);

        Log.d("V8WebChromeClient", "openFileChooser:");
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);

        // The new window's url comes from the last hit test on the originating view, so it is the
        // link the user touched; it can be null when nothing was hit.
        final String url = view.getHitTestResult().getExtra();
        Log.d("V8WebChromeClient", "onCreateWindow:" + url);

        this.m_client.openExternal(url);

        // Returning false means no new WebView is created and resultMsg is never sent.
        return false;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        Log.d("V8WebChromeClient", "onCloseWindow:");
        this.m_client.exit();
    }
}

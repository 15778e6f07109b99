/*
 * Host callbacks for the chrome client: open a url externally, close, and launch a file chooser.
 */
package org.cocos2dx.javascript.webview;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface IV8ChromeClient {
    void openExternal(String url);
    void exit();
    void openImageChooserActivity(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAboveL);
}

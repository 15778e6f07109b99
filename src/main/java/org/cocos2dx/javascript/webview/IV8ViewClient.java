/*
 * Host callbacks for the view client: opening urls externally and closing.
 */
package org.cocos2dx.javascript.webview;

public interface IV8ViewClient {
	void openExternal(String url);
	void exit();
}

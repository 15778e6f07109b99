/*
 * Declares a single callback, exit, taking no arguments and returning nothing, for an implementer
 * to supply.
 */
package org.cocos2dx.javascript;

public interface IWebMenuClient {
	void exit();
}

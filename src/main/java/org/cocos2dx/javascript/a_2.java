package org.cocos2dx.javascript;

public interface a_2 {
	void exit();
}

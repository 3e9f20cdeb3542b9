/*
 * Lazily created, synchronized singleton with no state of its own; the login state is read each
 * time from the chat manager's current user.
 */
package com.yh.zhonglvzhongchou.util.chat;

import com.easemob.chat.EMChatManager;

/**
 * 环信帮助类: 登录了环信即为已登录
 */
public class DemoHXSDKHelper {

	private static DemoHXSDKHelper instance;

	public static synchronized DemoHXSDKHelper getInstance() {
		if (instance == null) {
			instance = new DemoHXSDKHelper();
		}
		return instance;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}

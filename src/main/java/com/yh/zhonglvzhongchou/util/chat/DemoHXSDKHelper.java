package com.yh.zhonglvzhongchou.util.chat;

import android.content.Context;

import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.LoginShare;

/**
 * 环信帮助类: 用户或律师已登录 (保存了 id) 即为已登录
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
		Context context = application();
		return context != null && (!new LoginShare(context).getId().equals("")
				|| !new LawLoginShare(context).getId().equals(""));
	}

	/** 本进程的 Application (应用没有自己的 Application 类) */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}

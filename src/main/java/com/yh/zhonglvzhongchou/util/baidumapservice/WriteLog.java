/*
 * Eager single instance whose init only writes an info log with tag "location" and the current
 * time in milliseconds.
 */
package com.yh.zhonglvzhongchou.util.baidumapservice;

import android.util.Log;

/**
 * 定位日志: init() 记下这次定位从何时开始
 */
public class WriteLog {
	private static final WriteLog INSTANCE = new WriteLog();

	private WriteLog() {
	}

	public static WriteLog getInstance() {
		return INSTANCE;
	}

	public void init() {
		Log.i("location", "start " + System.currentTimeMillis());
	}
}

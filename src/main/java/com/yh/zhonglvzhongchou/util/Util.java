/*
 * Shows short toasts from any thread by posting them to the activity's UI thread, optionally
 * logging the same text.
 */
package com.yh.zhonglvzhongchou.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * QQ 登录、分享回调里用的工具
 */
public class Util {

	/** 关闭本类的进度框: 本应用没有用本类显示进度框, 所以没有要关闭的 */
	public static void dismissDialog() {
	}

	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** 在界面线程上提示, logLevel ("e" 等) 不为空时同时写日志 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		// Only the exact level "e" writes an error log entry under tag "Util"; null and any other
		// level just toast.
		if ("e".equals(logLevel)) {
			Log.e("Util", message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}

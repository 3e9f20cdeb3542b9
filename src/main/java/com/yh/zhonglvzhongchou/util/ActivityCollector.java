/*
 * Keeps a static list of activities added one by one. finishAll finishes each one that is not
 * already finishing, then empties the list so none is finished twice.
 */
package com.yh.zhonglvzhongchou.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下一串流程中打开的界面
 */
public class ActivityCollector {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭记下的界面 */
	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

}

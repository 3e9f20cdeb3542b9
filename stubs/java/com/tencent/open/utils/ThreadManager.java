// Stand-in for the QQ open SDK (com.tencent.open.utils.ThreadManager): where the SDK's calls are run.
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
	private ThreadManager() {
	}

	/** A handler on the main thread. */
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}

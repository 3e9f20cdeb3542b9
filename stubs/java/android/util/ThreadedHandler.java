// Stand-in for the video-call SDK's android.util.ThreadedHandler, which no registry serves:
// a Handler on its own HandlerThread.
package android.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadedHandler extends Handler {

	private ThreadedHandler(Looper looper) {
		super(looper);
	}

	/** Starts a thread of that name and priority and returns a handler on it. */
	public static ThreadedHandler create(String name, int priority) {
		HandlerThread thread = new HandlerThread(name, priority);
		thread.start();
		return new ThreadedHandler(thread.getLooper());
	}
}

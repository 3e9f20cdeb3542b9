// Stand-in for the video-call SDK's logger (android.log.L), which no registry serves: writes to android.util.Log.
package android.log;

import android.util.Log;

public class L {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}

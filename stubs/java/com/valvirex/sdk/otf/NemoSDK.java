// Stand-in for the video-call SDK's entry point (com.valvirex.sdk.otf.NemoSDK), which no registry serves.
// There is no video-call service here: no call can be placed, and makeCall tells the user so.
package com.valvirex.sdk.otf;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class NemoSDK {

	private static final String TAG = "NemoSDK";
	/** What the user is told when a call is asked for. */
	public static final String NO_CALL = "此处无法拨打视频通话";

	private static NemoSDK instance;

	private Context context;

	public static synchronized NemoSDK getInstance() {
		if (instance == null) {
			instance = new NemoSDK();
		}
		return instance;
	}

	/** Starts the SDK for the screen that hosts the dial pad. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void makeCall(String number) {
		makeCall(number, null);
	}

	public void makeCall(String number, String password) {
		Log.i(TAG, "makeCall " + number + ": no video-call service here");
		if (context != null) {
			Toast.makeText(context, NO_CALL, Toast.LENGTH_SHORT).show();
		}
	}

	public void shutdown() {
		context = null;
	}
}

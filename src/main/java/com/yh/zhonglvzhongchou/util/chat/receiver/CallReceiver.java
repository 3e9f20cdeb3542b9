/*
 * Handles an incoming-call broadcast. It returns at once unless DemoHXSDKHelper reports a
 * logged-in user, and otherwise reads the caller and call type extras and writes a debug log
 * entry.
 */
package com.yh.zhonglvzhongchou.util.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.yh.zhonglvzhongchou.util.chat.DemoHXSDKHelper;

public class CallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DemoHXSDKHelper.getInstance().isLogined()) {
			return;
		}
		
		intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		"video".equals(type);
		EMLog.d("CallReceiver", "app received a incoming call");
	}

}

// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the signed-in QQ user's profile. Without a QQ
// session there is no profile to fetch: it answers the listener's onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, "no QQ session", null));
			}
		});
	}
}

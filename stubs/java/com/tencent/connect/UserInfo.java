// Stand-in for the QQ open SDK (com.tencent.connect.UserInfo): the signed-in QQ user's profile, which the QQ stand-in
// makes from the session's openid: onComplete with the nickname and the picture, or onError without a session.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject profile = new JSONObject();
		try {
			if (token.openId != null) {
				profile.put("nickname", "QQ用户" + token.openId.substring(0, 4));
				profile.put("figureurl_qq_1", "");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (profile.length() == 0) {
					listener.onError(new UiError(-1, "no QQ session", null));
				} else {
					listener.onComplete(profile);
				}
			}
		});
	}
}

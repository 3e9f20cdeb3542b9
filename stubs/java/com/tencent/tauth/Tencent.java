// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a sign-in and share service that is not rebuilt here.
// There is no QQ app on this machine: login answers the listener's onError, as the SDK does when it cannot reach QQ,
// and shows its message; nothing ever signs in. shareToQQ answers the listener's onError: nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	static final String NO_QQ = "未安装QQ, 无法使用QQ登录";
	static final String NO_QQ_SHARE = "未安装QQ, 无法分享到QQ";
	private final QQToken token = new QQToken();
	private final Context context;
	private String accessToken, openId;

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		fail(listener);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(-1, NO_QQ_SHARE, null));
			}
		});
	}

	public void logout(Context context) {
		accessToken = null;
		openId = null;
	}

	/** Answers the listener's onError on the main thread and shows why, as the SDK's own screen would. */
	void fail(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, NO_QQ, Toast.LENGTH_SHORT).show();
				listener.onError(new UiError(-1, NO_QQ, null));
			}
		});
	}

	/** Nothing was started for a result here, so there is nothing to hand on. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}

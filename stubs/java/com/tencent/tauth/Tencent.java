// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a sign-in and share service that is not rebuilt here.
// It plays the QQ app, signed in as one QQ user per install (an openid made once and kept in the app's preferences):
// login answers the listener's onComplete with that openid and a new access token, and shareToQQ answers onComplete,
// the message sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private final QQToken token = new QQToken();
	private final Context context;
	private String accessToken;

	private Tencent(Context context) {
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public boolean isSessionValid() {
		return accessToken != null && token.openId != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		SharedPreferences sp = context.getSharedPreferences("qq", Context.MODE_PRIVATE);
		String openId = sp.getString("openid", "");
		if (openId.length() == 0) {
			openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openId).commit();
		}
		JSONObject session = new JSONObject();
		try {
			session.put("openid", openId);
			session.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			session.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, session);
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	public void logout(Context context) {
		accessToken = null;
		token.openId = null;
	}

	/** Answers the listener's onComplete on the main thread, as the SDK does when QQ hands its answer back. */
	private static void complete(final IUiListener listener, final JSONObject answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(answer);
			}
		});
	}

	/** The answers come through the listener itself, so there is nothing to hand on here. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}
}

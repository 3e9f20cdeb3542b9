// Stand-in for the WeChat open SDK (com.tencent.mm.sdk), a sign-in and share service that is not rebuilt here.
// It plays the WeChat app, installed and signed in as one WeChat user per install (an openid made once and kept in
// the app's preferences). sendReq answers as WeChat does: it starts the app's .wxapi.WXEntryActivity with the answer
// in the Intent, and handleIntent hands that answer to the handler's onResp: for a sign-in request a SendAuth.Resp
// with a new code ("openid-nonce", which WeChat's sign-in server, an area of the stand-in backend, turns into a token
// for that user), for a share an OK answer, the message sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
	/** The WeChat API level the app supports: that of sharing to Moments. */
	private static final int SUPPORT_API = 0x21020001;
	private static final String ANSWER = "wx_answer", CODE = "wx_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return SUPPORT_API;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return getWXAppSupportAPI() > 0;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(ANSWER, true);
				if (req instanceof SendAuth.Req) {
					answer.putExtra(CODE, openId(context) + "-" + UUID.randomUUID().toString().replace("-", ""));
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.getBooleanExtra(ANSWER, false)) {
					return false;
				}
				BaseResp resp;
				if (intent.hasExtra(CODE)) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(CODE);
					resp = auth;
				} else {
					resp = new BaseResp() {
					};
				}
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The openid of the WeChat user of this install. */
	private static String openId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("wechat", Context.MODE_PRIVATE);
		String openId = sp.getString("openid", "");
		if (openId.length() == 0) {
			openId = "o" + UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("openid", openId).commit();
		}
		return openId;
	}
}

package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonObject;

/**
 * Stand-in for WeChat's sign-in server (api.weixin.qq.com), which WXEntryActivity asks: a sign-in code, as the WeChat
 * stand-in makes it ("openid-nonce", for the WeChat user signed in on that install), gives a new access token and that
 * user's openid; userinfo answers the profile of the openid that the token was issued for. Table "wechat_tokens".
 */
final class WeChat {
	private WeChat() {
	}

	static void install(Backend b) {
		b.on("/sns/oauth2/access_token", (r, f) -> {
			String code = r.query().getOrDefault("code", "");
			int user = code.lastIndexOf('-');
			JsonObject answer = new JsonObject();
			if (user <= 0) {
				answer.addProperty("errcode", 40029);
				answer.addProperty("errmsg", "invalid code");
				return answer;
			}
			answer.addProperty("access_token", Backend.newToken());
			answer.addProperty("expires_in", 7200);
			answer.addProperty("openid", code.substring(0, user));
			b.table("wechat_tokens").add(answer);
			return answer;
		});
		b.on("/sns/userinfo", (r, f) -> {
			JsonObject token = b.find("wechat_tokens", "access_token", f.getOrDefault("access_token", ""));
			JsonObject answer = new JsonObject();
			if (token == null || !token.get("openid").getAsString().equals(f.get("openid"))) {
				answer.addProperty("errcode", 40001);
				answer.addProperty("errmsg", "invalid access_token");
				return answer;
			}
			answer.add("openid", token.get("openid"));
			answer.addProperty("nickname", "微信用户" + token.get("openid").getAsString().substring(0, 4));
			answer.addProperty("headimgurl", "");
			return answer;
		});
	}
}

package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Stand-in backend, accounts: log in, register, verification codes, password reset, QQ/WeChat sign-in and phone
 * binding, push registration. Table "users" holds user accounts, table "lawyers" lawyer accounts; a login issues a
 * new token, which later calls are checked against. Table "sms" is the text-message outbox: the last code sent to
 * each phone, which a registration, a phone binding and a password reset must carry. A role switch (toogle) moves
 * between the user and the lawyer account of one phone number: to the lawyer only when that account is certified or
 * its certification is submitted (status "1" or "2"), else status 4; to the user, whose account is made from the
 * lawyer's on the first switch.
 */
final class Accounts {
	/** The keys of an account that the login answers carry. */
	private static final String[] ACCOUNT_KEYS = {"id", "passwd", "mobile", "sex", "user_status", "avatar", "user_name",
			"user_type", "hx_pass", "token"};
	private static final Random RANDOM = new Random();

	private Accounts() {
	}

	static void install(Backend b) {
		b.on("/api/user/login", (r, f) -> {
			String table = "1".equals(f.get("is_law")) ? "lawyers" : "users";
			JsonObject account = b.find(table, "mobile", f.get("mobile"));
			if (account == null || f.get("mobile").isEmpty()) {
				return Backend.fail(1, "该手机号未注册");
			}
			if (!account.get("passwd").getAsString().equals(f.get("passwd"))) {
				return Backend.fail(1, "密码错误");
			}
			account.addProperty("token", Backend.newToken());
			return Backend.ok("登录成功", answer(account));
		});
		b.on("/api/user/get_verifycode", (r, f) -> {
			int code = 1000 + RANDOM.nextInt(9000);
			JsonObject sms = b.find("sms", "mobile", f.get("mobile"));
			if (sms == null) {
				b.table("sms").add(sms = record("mobile", f.get("mobile")));
			}
			sms.addProperty("code", String.valueOf(code));
			JsonObject data = new JsonObject();
			data.addProperty("code", code);
			return Backend.ok("验证码已发送", data);
		});
		b.on("/api/user/register", (r, f) -> {
			String table = "1".equals(f.get("is_law")) ? "lawyers" : "users";
			if (b.find(table, "mobile", f.get("mobile")) != null) {
				return Backend.fail(1, "该手机号已注册");
			}
			if (!codeSent(b, f)) {
				return Backend.fail(1, "验证码错误");
			}
			JsonObject account = newAccount(b, f.get("user_name"), f.get("avatar"));
			account.addProperty("mobile", f.get("mobile"));
			account.addProperty("passwd", f.get("passwd"));
			b.table(table).add(account);
			return Backend.ok("注册成功", null);
		});
		b.on("/api/user/findpwd", (r, f) -> {
			if (!codeSent(b, f)) {
				return Backend.fail(1, "验证码错误");
			}
			boolean found = false;
			for (String table : new String[] {"users", "lawyers"}) {
				JsonObject account = b.find(table, "mobile", f.get("mobile"));
				if (account != null) {
					account.addProperty("passwd", f.get("new_pwd"));
					found = true;
				}
			}
			return found ? Backend.ok("密码已重置", null) : Backend.fail(1, "该手机号未注册");
		});
		b.on("/api/user/qq_login", (r, f) -> thirdParty(b, "quid", f));
		b.on("/api/user/wx_login", (r, f) -> thirdParty(b, "wxuid", f));
		b.on("/api/user/toogle", (r, f) -> {
			boolean toLawyer = "1".equals(f.get("is_law"));
			JsonObject from = b.find(toLawyer ? "users" : "lawyers", "id", f.getOrDefault("uid", ""));
			if (from == null || from.get("passwd").getAsString().isEmpty() || !from.get("passwd").getAsString().equals(f.get("passwd"))) {
				return Backend.fail(1, "账号或密码已变更, 请重新登录");
			}
			JsonObject to = b.find(toLawyer ? "lawyers" : "users", "mobile", from.get("mobile").getAsString());
			String certification = to == null ? "" : Questions.s(to, "status");
			if (toLawyer && !certification.equals("1") && !certification.equals("2")) {
				return Backend.fail(4, "请先认证律师身份");
			}
			if (to == null) {
				to = newAccount(b, from.get("user_name").getAsString(), from.get("avatar").getAsString());
				to.add("mobile", from.get("mobile"));
				to.add("passwd", from.get("passwd"));
				b.table("users").add(to);
			}
			to.addProperty("token", Backend.newToken());
			return Backend.ok("切换成功", answer(to));
		});
		b.on("/api/user/init_push", (r, f) -> {
			for (String table : new String[] {"users", "lawyers"}) {
				JsonObject account = b.find(table, "id", f.get("uid"));
				if (account != null) {
					account.addProperty("cid", f.get("cid"));
				}
			}
			return Backend.ok("绑定成功", null);
		});
	}

	/**
	 * QQ/WeChat sign-in: finds or creates the user by the third-party id (key); with mobile and passwd, binds that
	 * phone and password to it. The answer's mobile is "" while no phone is bound.
	 */
	private static JsonObject thirdParty(Backend b, String key, java.util.Map<String, String> f) {
		JsonObject account = b.find("users", key, f.get(key));
		if (account == null) {
			account = newAccount(b, f.get("user_name"), f.get("avatar"));
			account.addProperty(key, f.get(key));
			account.addProperty("mobile", "");
			account.addProperty("passwd", "");
			b.table("users").add(account);
		}
		if (f.containsKey("mobile")) {
			JsonObject owner = b.find("users", "mobile", f.get("mobile"));
			if (owner != null && owner != account) {
				return Backend.fail(1, "该手机号已被其他账号绑定");
			}
			if (!codeSent(b, f)) {
				return Backend.fail(1, "验证码错误");
			}
			account.addProperty("mobile", f.get("mobile"));
			account.addProperty("passwd", f.get("passwd"));
		}
		account.addProperty("token", Backend.newToken());
		return Backend.ok("登录成功", answer(account));
	}

	/** Whether the form carries the last code sent to its phone. */
	private static boolean codeSent(Backend b, java.util.Map<String, String> f) {
		JsonObject sms = b.find("sms", "mobile", f.get("mobile"));
		return sms != null && sms.get("code").getAsString().equals(f.get("code"));
	}

	private static JsonObject newAccount(Backend b, String name, String avatar) {
		String id = b.newId();
		return record("id", id, "user_name", name == null ? "" : name, "avatar", avatar == null ? "" : avatar, "sex", "0", "user_status",
				"1", "user_type", "0", "hx_pass", "hx" + id, "token", "");
	}

	private static JsonObject answer(JsonObject account) {
		JsonObject data = new JsonObject();
		for (String k : ACCOUNT_KEYS) {
			data.add(k, account.get(k));
		}
		return data;
	}

	/** A record of string fields, from key/value pairs. */
	static JsonObject record(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}
}

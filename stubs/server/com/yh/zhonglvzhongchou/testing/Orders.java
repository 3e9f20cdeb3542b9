package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Stand-in backend, orders: a contract draft (table "contracts"), a lawyer's letter (table "letters") and a
 * custom legal-service package (table "meal_orders"), each
 * stored with the price of its service (table "prices", by "item") and "pay_status" "0" (unpaid); the banks quick
 * pay offers (table "banks"). Nothing here marks an order paid: payment is billing, which never succeeds here.
 */
final class Orders {
	private Orders() {
	}

	static void install(Backend b) {
		b.on("/api/agreement/write_contract", (r, f) -> order(b, f, "contracts", "write_contract", "title", "type",
				"first_name", "first_address", "first_mobile", "second_name", "second_address", "second_mobile", "desc",
				"end_time"));
		b.on("/api/letter/post_data", (r, f) -> order(b, f, "letters", "lawyer_letter", "receive_name", "other_units",
				"address", "receive_mobile", "reason", "evidence", "opinion", "send_name", "send_mobile"));
		b.on("/api/pay/getbanklist", (r, f) -> Backend.ok("", b.table("banks")));
		// the custom legal-service package: one service, priced by its name
		b.on("/api/justice/self_order", (r, f) -> b.find("prices", "item", f.getOrDefault("service", "")) == null
				? Backend.fail(1, "没有这项服务") : order(b, f, "meal_orders", f.get("service"), "service"));
	}

	/** Stores the signed-in user's order with the form's keys; answers its id and price. */
	static JsonObject order(Backend b, Map<String, String> f, String table, String item, String... keys) {
		JsonObject refusal = refusal(b, f);
		if (refusal != null) {
			return refusal;
		}
		JsonObject order = Accounts.record("id", b.newId(), "uid", f.get("uid"), "money",
				b.find("prices", "item", item).get("money").getAsString(), "pay_status", "0", "ctime", now());
		for (String k : keys) {
			order.addProperty(k, f.getOrDefault(k, ""));
		}
		b.table(table).add(order);
		return Backend.ok("提交成功", Accounts.record("data_id", order.get("id").getAsString(), "money",
				order.get("money").getAsString()));
	}

	/**
	 * Why the request's user may not act, or null: uid must name a user and token be the one its last login issued.
	 */
	static JsonObject refusal(Backend b, Map<String, String> f) {
		JsonObject user = b.find("users", "id", f.getOrDefault("uid", ""));
		if (user == null) {
			return Backend.fail(5, "请先登录");
		}
		String token = f.getOrDefault("token", "");
		return token.isEmpty() || !token.equals(user.get("token").getAsString()) ? Backend.fail(1, "令牌过期") : null;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}

package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, learning the law: case categories and cases (tables "case_types", "cases"), categories of laws
 * and the laws (tables "code_types", "codes"), each record with its category in "type", and the videos (table
 * "videos", a price "0" is free). Watching a priced video takes an order (table "video_orders"), unpaid until
 * billing pays it, which it never does here.
 */
final class LearnLaw {
	private LearnLaw() {
	}

	static void install(Backend b) {
		b.on("/api/common/casetype_list", (r, f) -> Backend.ok("", Home.pick(b.table("case_types"), "id", "name")));
		b.on("/api/study/morecase_list", (r, f) -> Backend.ok("", ofType(b, "cases", f.get("type"))));
		b.on("/api/study/case_view", (r, f) -> view(b, "cases", f.get("data_id")));
		b.on("/api/common/codetype_list", (r, f) -> Backend.ok("", Home.pick(b.table("code_types"), "id", "name")));
		b.on("/api/study/code_list", (r, f) -> Backend.ok("", ofType(b, "codes", f.get("type"))));
		b.on("/api/study/code_view", (r, f) -> view(b, "codes", f.get("data_id")));
		b.on("/api/study/video_list", (r, f) -> Backend.ok("", b.table("videos")));
		b.on("/api/study/video_order", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			JsonObject video = b.find("videos", "video_url", f.getOrDefault("video_url", ""));
			if (video == null) {
				return Backend.fail(1, "该视频不存在");
			}
			JsonObject order = null;
			for (JsonElement e : b.table("video_orders")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("uid").getAsString().equals(f.get("uid")) && o.get("video_url").equals(video.get("video_url"))) {
					order = o;
				}
			}
			if (order == null) {
				order = Accounts.record("id", b.newId(), "uid", f.get("uid"), "video_url", video.get("video_url").getAsString(),
						"money", video.get("price").getAsString(), "pay_status", "0", "ctime", Orders.now());
				b.table("video_orders").add(order);
			}
			return Backend.ok("", Accounts.record("data_id", order.get("id").getAsString(), "money",
					order.get("money").getAsString(), "pay_status", order.get("pay_status").getAsString()));
		});
	}

	private static JsonArray ofType(Backend b, String table, String type) {
		JsonArray list = new JsonArray();
		for (JsonElement e : b.table(table)) {
			if (e.getAsJsonObject().get("type").getAsString().equals(type)) {
				list.add(Home.pick(e.getAsJsonObject(), "id", "title"));
			}
		}
		return list;
	}

	private static JsonObject view(Backend b, String table, String id) {
		JsonObject record = b.find(table, "id", String.valueOf(id));
		return record == null ? Backend.fail(1, "该内容不存在") : Backend.ok("", Home.pick(record, "id", "title", "contents"));
	}
}

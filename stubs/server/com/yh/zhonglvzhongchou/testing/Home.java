package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, the home page's content: banners, law firms, news by category, gold lawyers, question labels
 * (the types of law; "type" "1" marks the default ones), provinces with their cities, and the app's download
 * address. Tables "banners", "firms", "news_types", "news", "provinces", "versions"; lawyers name their firm by
 * "firm_id".
 */
final class Home {
	/** News items a page. */
	static final int PAGE = 10;

	private Home() {
	}

	static void install(Backend b) {
		b.on("/api/index/banner_list", (r, f) -> Backend.ok("", pick(b.table("banners"), "id", "image")));
		b.on("/api/index/banner_view", (r, f) -> view(b, "banners", f.get("data_id"), "title", "image", "contents"));
		b.on("/api/firm/firm_list", (r, f) -> Backend.ok("", pick(b.table("firms"), "id", "show_image")));
		b.on("/api/firm/more_list",
				(r, f) -> Backend.ok("", pick(b.table("firms"), "id", "title", "show_image", "address", "url")));
		b.on("/api/firm/firm_view", (r, f) -> view(b, "firms", f.get("data_id"), "id", "title", "contents", "image_list"));
		b.on("/api/index/type_list", (r, f) -> Backend.ok("", pick(b.table("news_types"), "id", "name")));
		b.on("/api/index/new_list", (r, f) -> {
			String type = f.getOrDefault("type", "");
			int page = f.containsKey("page") ? Integer.parseInt(f.get("page")) : 1;
			JsonArray list = new JsonArray();
			int skip = (page - 1) * PAGE;
			for (JsonElement e : b.table("news")) {
				JsonObject item = e.getAsJsonObject();
				if ((type.isEmpty() || item.get("type").getAsString().equals(type)) && skip-- <= 0 && list.size() < PAGE) {
					list.add(pick(item, "id", "title", "image_url", "ctime"));
				}
			}
			return Backend.ok("", list);
		});
		b.on("/api/index/new_view", (r, f) -> view(b, "news", f.get("id"), "id", "title", "content", "url", "ctime"));
		b.on("/api/index/gold_law", (r, f) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : b.table("lawyers")) {
				JsonObject lawyer = e.getAsJsonObject();
				if (lawyer.has("is_gold") && lawyer.get("is_gold").getAsString().equals("1")) {
					list.add(Accounts.record("avatar", lawyer.get("avatar").getAsString(), "law_id",
							lawyer.get("id").getAsString(), "law_name", lawyer.get("user_name").getAsString()));
				}
			}
			return Backend.ok("", list);
		});
		// Question labels: the default ones (type "1"), and for a signed-in user the others as well. Its only caller
		// (the home page) reads status 5 as success.
		b.on("/api/question/type_list", (r, f) -> {
			JsonArray labels = new JsonArray();
			JsonArray more = new JsonArray();
			for (JsonElement e : Questions.allTypes(b)) {
				JsonObject label = pick(e.getAsJsonObject(), "id", "name", "type");
				(label.get("type").getAsString().equals("1") ? labels : more).add(label);
			}
			JsonObject data = new JsonObject();
			data.add("type_list", labels);
			if (Orders.refusal(b, f) == null) {
				data.add("more_list", more);
			}
			JsonObject answer = Backend.ok("", data);
			answer.addProperty("status", 5);
			return answer;
		});
		b.on("/api/common/city_list", (r, f) -> Backend.ok("", b.table("provinces")));
		b.on("/api/user/get_version", (r, f) -> {
			JsonObject version = b.find("versions", "type", f.get("type"));
			return version == null ? Backend.fail(1, "没有该平台的版本") : Backend.ok("", pick(version, "version", "url"));
		});
	}

	/** One record of a table by id, with the keys asked for. */
	private static JsonObject view(Backend b, String table, String id, String... keys) {
		JsonObject record = b.find(table, "id", String.valueOf(id));
		return record == null ? Backend.fail(1, "该内容不存在") : Backend.ok("", pick(record, keys));
	}

	static JsonArray pick(JsonArray table, String... keys) {
		JsonArray list = new JsonArray();
		for (JsonElement e : table) {
			list.add(pick(e.getAsJsonObject(), keys));
		}
		return list;
	}

	static JsonObject pick(JsonObject record, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			o.add(k, record.get(k));
		}
		return o;
	}
}

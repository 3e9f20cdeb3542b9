package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the library server (the legal database on port 5930: /Db/LibraryRecordList, /Db/GetSingleRecord) and
 * the app backend's calls around it: the libraries of rules (type "1") and cases (type "2") with their filters (table
 * "libraries", each naming its records' "Library" shorthand and its "category"), and buying one record (table
 * "purchases"). The library server answers {"Code":"OK","Message":...,"Data":{...}}, and an empty body when it cannot
 * (no such library or record). A record counts as bought only when a stored purchase of it has pay_status "1", which
 * nothing here sets: payment is billing, which never succeeds here.
 */
final class Library {
	private static final int PAGE = 20;

	private Library() {
	}

	static void install(Backend b) {
		// records of a library: Model.Title is a part of the title, any other Model.<field> the field's value
		b.on("/Db/LibraryRecordList", (r, f) -> {
			String library = f.getOrDefault("Library", "");
			if (b.find("libraries", "shorthand", library) == null) {
				return "";
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : b.table("library_records")) {
				JsonObject rec = e.getAsJsonObject();
				boolean match = s(rec, "Library").equals(library);
				for (Map.Entry<String, String> m : f.entrySet()) {
					String field = m.getKey().startsWith("Model.") ? m.getKey().substring(6) : null;
					if (field != null && !m.getValue().isEmpty()) {
						match &= field.equals("Title") ? s(rec, field).contains(m.getValue()) : s(rec, field).equals(m.getValue());
					}
				}
				if (match) {
					JsonObject row = rec.deepCopy();
					row.remove("Library");
					rows.add(row);
				}
			}
			String[] sort = f.getOrDefault("SortField", "").split(" ");
			if (!sort[0].isEmpty()) {
				Comparator<JsonObject> by = Comparator.comparing(o -> s(o, sort[0]));
				rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? by.reversed() : by);
			}
			int size = Integer.parseInt(f.getOrDefault("PageSize", String.valueOf(PAGE)));
			int from = Integer.parseInt(f.getOrDefault("PageIndex", "0")) * size;
			JsonArray page = new JsonArray();
			rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())).forEach(page::add);
			JsonObject data = new JsonObject();
			data.add("Collection", page);
			return answer(data);
		});
		b.on("/Db/GetSingleRecord", (r, f) -> {
			for (JsonElement e : b.table("library_records")) {
				JsonObject rec = e.getAsJsonObject();
				if (s(rec, "Library").equals(f.get("Library")) && s(rec, "Gid").equals(f.get("Gid"))) {
					JsonObject data = rec.deepCopy();
					data.remove("Library");
					return answer(data);
				}
			}
			return "";
		});
		b.on("/api/index/laws", (r, f) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : b.table("libraries")) {
				JsonObject l = e.getAsJsonObject();
				if (s(l, "type").equals(f.get("type"))) {
					list.add(Accounts.record("name", s(l, "name"), "type", s(l, "type"), "shorthand", s(l, "shorthand"),
							"screen", s(l, "screen")));
				}
			}
			return Backend.ok("获取成功", list);
		});
		b.on("/api/magic/category", (r, f) -> {
			JsonObject l = b.find("libraries", "name", f.getOrDefault("type", ""));
			return l == null ? Backend.fail(1, "资料库不存在") : Backend.ok("获取成功", l.get("category"));
		});
		b.on("/api/magic/buy", (r, f) -> Orders.order(b, f, "purchases", "magic_record", "gid", "library", "title"));
		b.on("/api/magic/is_buy", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			String bought = "0";
			for (JsonElement e : b.table("purchases")) {
				JsonObject p = e.getAsJsonObject();
				if (s(p, "uid").equals(f.get("uid")) && s(p, "gid").equals(f.get("gid"))
						&& s(p, "library").equals(f.get("library")) && s(p, "pay_status").equals("1")) {
					bought = "1";
				}
			}
			return Backend.ok("获取成功", Accounts.record("status", bought));
		});
	}

	private static JsonObject answer(JsonObject data) {
		JsonObject a = new JsonObject();
		a.addProperty("Code", "OK");
		a.addProperty("Message", "查询成功");
		a.add("Data", data);
		return a;
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : "";
	}
}

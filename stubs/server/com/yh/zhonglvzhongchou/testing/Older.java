package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the endpoints of the older screen set (ui.fragment): specialties ("skills": every type of law,
 * then table "skills") and contract industries (table "categories"), lawyers in the older shape (found by name,
 * stars and specialty, gold lawyers, nearby lawyers by distance from the position sent, with "lat"/"lon" on the
 * lawyer), quick phone consultations (table "telphones"), contract tasks to write or modify (table "tasks", type
 * "1"/"2", response_uid = the lawyers who responded), my questions and calls with their ratings, my profile, password,
 * followed lawyers and feedback (table "feedback"). These screens send only a token: it names the account whose last
 * login issued it. Lists that come page by page hold one record a page, so every screen's paging runs.
 */
final class Older {
	private static final int PAGE = 1;
	private static final double NEARBY_KM = 50;

	private Older() {
	}

	static void install(Backend b) {
		b.on("/api/common/get_skill_list", (r, f) -> {
			JsonArray list = idNames(Questions.allTypes(b));
			list.addAll(idNames(b.table("skills")));
			return Backend.ok("", list("list", list));
		});
		b.on("/api/common/get_category_list", (r, f) -> Backend.ok("", list("list", idNames(b.table("categories")))));
		b.on("/api/law/getgoldlawyer", (r, f) -> {
			JsonArray list = new JsonArray();
			for (JsonObject l : lawyers(b)) {
				if (s(l, "is_gold").equals("1")) {
					list.add(lawyer(b, l));
				}
			}
			return Backend.ok("", list);
		});
		b.on("/api/find/search", (r, f) -> {
			String name = f.getOrDefault("name", "");
			String skill = f.getOrDefault("good_at_id", "");
			int star = f.getOrDefault("star", "").isEmpty() ? 0 : Integer.parseInt(f.get("star"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject l : lawyers(b)) {
				if (s(l, "user_name").contains(name) && (skill.isEmpty() || skills(l).contains(skill))
						&& Integer.parseInt(s(l, "star")) >= star) {
					rows.add(lawyer(b, l));
				}
			}
			return Backend.ok("", page(rows, f));
		});
		// certified lawyers of the specialty within NEARBY_KM of the position, nearest first
		b.on("/api/law/side_lawyer", (r, f) -> {
			double lat = Double.parseDouble(f.get("lat"));
			double lon = Double.parseDouble(f.get("lon"));
			List<JsonObject> near = lawyers(b);
			near.removeIf(l -> !l.has("lat") || !skills(l).contains(f.getOrDefault("good_at_id", "")) || km(lat, lon, l) > NEARBY_KM);
			near.sort(Comparator.comparingDouble(l -> km(lat, lon, l)));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject l : near) {
				JsonObject row = lawyer(b, l);
				row.addProperty("disance", String.format("%.1fkm", km(lat, lon, l)));
				rows.add(row);
			}
			return Backend.ok("", page(rows, f));
		});
		b.on("/api/uc/view_law", (r, f) -> {
			JsonObject l = b.find("lawyers", "id", f.getOrDefault("lawyer_id", ""));
			return l == null ? Backend.fail(1, "律师不存在") : Backend.ok("", lawyer(b, l));
		});
		b.on("/api/uc/getquick_phone_price", (r, f) -> Backend.ok("",
				Accounts.record("quick_phone", b.find("prices", "item", "quick_phone").get("money").getAsString())));
		b.on("/api/telphone/add", (r, f) -> {
			JsonObject me = me(b, f);
			if (me == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (f.getOrDefault("industry", "").isEmpty()) {
				return Backend.fail(1, "请选择咨询分类");
			}
			b.table("telphones").add(Accounts.record("id", b.newId(), "add_uid", s(me, "id"), "industry_id", f.get("industry"),
					"type", f.get("type"), "phone", s(me, "mobile"), "money", b.find("prices", "item", "quick_phone").get("money").getAsString(),
					"add_time", String.valueOf(System.currentTimeMillis() / 1000), "add_time_str", Orders.now(), "response_uid", "", "status", "0"));
			return Backend.ok("提交成功, 律师会尽快给您回电", null);
		});
		b.on("/api/telphone/my_alres_telphone_list", (r, f) -> mine(b, f, "telphones", false, "id", "industry_id", "phone",
				"add_time", "begin_time", "end_time", "add_uid", "accept_uid", "response_time", "response_uid", "chat_id", "status",
				"star", "money", "tel_money", "pay_duration", "tel_duration", "gt_str", "hy_star", "type", "callsid",
				"is_user_comment", "is_lawyer_comment", "is_finish", "finish_time", "is_law", "industry_name", "add_time_str",
				"reponse_time", "reponse_name", "reponse_head_pic"));
		b.on("/api/telphone/evaluate", (r, f) -> rate(b, f, "telphones"));
		b.on("/api/question/my_question_list", (r, f) -> mine(b, f, "questions", false, "id", "question", "add_time", "add_uid",
				"accept_uid", "chat_id", "status", "star", "gt_str", "hy_star", "is_free", "is_hide", "money", "is_pay", "is_finish",
				"end_time", "response_time", "response_uid", "is_user_comment", "is_lawyer_comment", "reponse_name", "reponse_time",
				"reponse_head_pic", "add_time_str", "is_law", "type", "is_12_houer"));
		b.on("/api/question/evaluate", (r, f) -> rate(b, f, "questions"));
		b.on("/api/agreement/add_task_write", (r, f) -> task(b, f, "1"));
		b.on("/api/agreement/add_task_modify", (r, f) -> task(b, f, "2"));
		b.on("/api/agreement/my_already_reponse", (r, f) -> mine(b, f, "tasks", true, "id", "name", "content", "add_time",
				"upd_time", "add_uid", "law_uid", "status", "finish_time", "service_id", "response_time", "response_uid",
				"accept_uid", "gt_str", "hy_star", "finish", "law_finish", "star", "type", "chat_id", "chat_name", "money",
				"law_finish_time", "is_pay", "industry", "is_user_comment", "is_lawyer_comment", "add_nick_name", "add_time_str",
				"is_finish"));
		b.on("/api/uc/getmyinfo", (r, f) -> {
			JsonObject me = me(b, f);
			return me == null ? Backend.fail(1, "令牌过期") : Backend.ok("", Accounts.record("id", s(me, "id"), "nick_name",
					s(me, "user_name"), "mobile", s(me, "mobile"), "head_pic", s(me, "avatar"), "balance",
					me.has("balance") ? s(me, "balance") : "0.00"));
		});
		b.on("/api/uc/upload_law_pic", b.endpoint("/api/user/upload_law_pic"));
		b.on("/api/uc/edit", (r, f) -> {
			JsonObject me = me(b, f);
			if (me == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (f.getOrDefault("nick_name", "").isEmpty()) {
				return Backend.fail(1, "昵称不能为空");
			}
			me.addProperty("user_name", f.get("nick_name"));
			if (!f.getOrDefault("passwd", "").isEmpty()) {
				me.addProperty("passwd", f.get("passwd"));
			}
			if (f.containsKey("head_pic")) {
				me.addProperty("avatar", f.get("head_pic").startsWith("http") ? f.get("head_pic") : "http://api.example/" + f.get("head_pic"));
			}
			return Backend.ok("修改成功", Accounts.record("head_pic", s(me, "avatar"), "nick_name", s(me, "user_name"), "passwd",
					s(me, "passwd")));
		});
		b.on("/api/uc/repasswd", (r, f) -> {
			JsonObject me = me(b, f);
			if (me == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (!s(me, "passwd").equals(f.get("oldpwd"))) {
				return Backend.fail(1, "原密码错误");
			}
			me.addProperty("passwd", f.get("newpwd"));
			return Backend.ok("密码修改成功", null);
		});
		b.on("/api/uc/my_attention_list", (r, f) -> {
			JsonObject me = me(b, f);
			if (me == null) {
				return Backend.fail(1, "令牌过期");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : b.table("follows")) {
				if (s(e.getAsJsonObject(), "uid").equals(s(me, "id"))) {
					rows.add(lawyer(b, b.find("lawyers", "id", s(e.getAsJsonObject(), "law_id"))));
				}
			}
			return Backend.ok("", page(rows, f));
		});
		b.on("/api/feedback/add", (r, f) -> {
			JsonObject me = me(b, f);
			if (me == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (f.getOrDefault("content", "").trim().isEmpty()) {
				return Backend.fail(1, "请输入反馈内容");
			}
			b.table("feedback").add(Accounts.record("uid", s(me, "id"), "content", f.get("content"), "time", Orders.now()));
			return Backend.ok("感谢您的反馈", null);
		});
	}

	private static String s(JsonObject o, String key) {
		return Questions.s(o, key);
	}

	/** The account whose last login issued the request's token, or null. */
	private static JsonObject me(Backend b, Map<String, String> f) {
		String token = f.getOrDefault("token", "");
		if (token.isEmpty()) {
			return null;
		}
		JsonObject user = b.find("users", "token", token);
		return user != null ? user : b.find("lawyers", "token", token);
	}

	private static JsonObject list(String key, JsonArray list) {
		JsonObject o = new JsonObject();
		o.add(key, list);
		return o;
	}

	/** id (a number) and name of each record. */
	private static JsonArray idNames(JsonArray table) {
		JsonArray list = new JsonArray();
		for (JsonElement e : table) {
			JsonObject o = new JsonObject();
			o.addProperty("id", Integer.parseInt(s(e.getAsJsonObject(), "id")));
			o.addProperty("name", s(e.getAsJsonObject(), "name"));
			list.add(o);
		}
		return list;
	}

	/** The certified lawyers. */
	private static List<JsonObject> lawyers(Backend b) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : b.table("lawyers")) {
			if (s(e.getAsJsonObject(), "status").equals("1")) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private static List<String> skills(JsonObject lawyer) {
		return Arrays.asList(s(lawyer, "good_at").split(","));
	}

	/** A lawyer in the older shape: good_at_idr is the JSON array of the names of their specialties. */
	private static JsonObject lawyer(Backend b, JsonObject l) {
		JsonArray names = new JsonArray();
		JsonArray all = idNames(Questions.allTypes(b));
		all.addAll(idNames(b.table("skills")));
		for (JsonElement e : all) {
			if (skills(l).contains(s(e.getAsJsonObject(), "id"))) {
				names.add(s(e.getAsJsonObject(), "name"));
			}
		}
		JsonObject o = Accounts.record("nick_name", s(l, "user_name"), "head_pic", s(l, "avatar"), "star", s(l, "star"), "sex",
				s(l, "sex"), "school_name", s(l, "school_name"), "good_at_idr", names.toString());
		o.addProperty("id", Integer.parseInt(s(l, "id")));
		o.addProperty("graphic_consultation_price", Integer.parseInt(s(l, "defaulttext")));
		o.addProperty("voice_consultation_price", Integer.parseInt(s(l, "defaulttel")));
		return o;
	}

	/** Page "page" (from 1) of the rows, with whether it is the last. */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> f) {
		int from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * PAGE;
		JsonArray list = new JsonArray();
		rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())).forEach(list::add);
		JsonObject o = list("list", list);
		o.addProperty("is_end_page", from + PAGE >= rows.size());
		return o;
	}

	/** Kilometres from the position to the lawyer's (great circle). */
	private static double km(double lat1, double lon1, JsonObject lawyer) {
		double lat2 = lawyer.get("lat").getAsDouble();
		double lon2 = lawyer.get("lon").getAsDouble();
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/**
	 * The requester's records of a table (questions by user_id, the others by add_uid; of the type asked for, if one
	 * is) that a lawyer has answered, with the keys asked for ("" when unset) and the answering lawyer's name and head;
	 * tasks come page by page, the others whole. A question's answering lawyer is that of its adopted answer, else of
	 * its first.
	 */
	private static JsonObject mine(Backend b, Map<String, String> f, String table, boolean paged, String... keys) {
		JsonObject me = me(b, f);
		if (me == null) {
			return Backend.fail(1, "令牌过期");
		}
		boolean questions = table.equals("questions");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : b.table(table)) {
			JsonObject rec = e.getAsJsonObject();
			if (!s(rec, questions ? "user_id" : "add_uid").equals(s(me, "id"))
					|| f.containsKey("type") && !s(rec, "type").equals(f.get("type"))) {
				continue;
			}
			JsonObject row = new JsonObject();
			for (String k : keys) {
				row.addProperty(k, s(rec, k));
			}
			String lawyer = s(rec, "response_uid");
			if (questions) {
				for (JsonElement a : b.table("answers")) {
					JsonObject answer = a.getAsJsonObject();
					if (s(answer, "question_id").equals(s(rec, "id")) && (lawyer.isEmpty() || s(answer, "is_adopt").equals("1"))) {
						lawyer = s(answer, "law_id");
					}
				}
				row.addProperty("id", Integer.parseInt(s(rec, "id")));
				row.addProperty("question", s(rec, "content"));
				row.addProperty("add_time", seconds(s(rec, "time")));
				row.addProperty("add_time_str", s(rec, "time"));
				row.addProperty("add_uid", s(rec, "user_id"));
				row.addProperty("response_uid", lawyer);
			}
			if (lawyer.isEmpty()) {
				continue;
			}
			JsonObject first = b.find("lawyers", "id", lawyer.split(",")[0]);
			row.addProperty("reponse_name", s(first, "user_name"));
			row.addProperty("reponse_head_pic", s(first, "avatar"));
			rows.add(row);
		}
		if (paged) {
			return Backend.ok("", page(rows, f));
		}
		JsonArray list = new JsonArray();
		rows.forEach(list::add);
		return Backend.ok("", list);
	}

	/** The requester rates an answered question or call of theirs, once: star "2" very good, "1" good, "0" not good. */
	private static JsonObject rate(Backend b, Map<String, String> f, String table) {
		JsonObject me = me(b, f);
		if (me == null) {
			return Backend.fail(1, "令牌过期");
		}
		JsonObject rec = b.find(table, "id", f.getOrDefault("id", ""));
		if (rec == null || !s(rec, table.equals("questions") ? "user_id" : "add_uid").equals(s(me, "id"))) {
			return Backend.fail(1, "没有这条记录");
		}
		if (s(rec, "is_user_comment").equals("1")) {
			return Backend.fail(1, "您已经评价过了");
		}
		if (!Arrays.asList("0", "1", "2").contains(f.getOrDefault("star", ""))) {
			return Backend.fail(1, "请选择评价");
		}
		rec.addProperty("star", f.get("star"));
		rec.addProperty("is_user_comment", "1");
		return Backend.ok("评价成功", null);
	}

	/** A contract task of the signed-in user: to write (type "1") or to modify (type "2") a contract. */
	private static JsonObject task(Backend b, Map<String, String> f, String type) {
		JsonObject me = me(b, f);
		if (me == null) {
			return Backend.fail(1, "令牌过期");
		}
		if (f.getOrDefault("name", "").isEmpty() || f.getOrDefault("text", "").isEmpty()) {
			return Backend.fail(1, "请填写合同标题和描述");
		}
		if (b.find("categories", "id", f.getOrDefault("industry", "")) == null) {
			return Backend.fail(1, "请选择合同行业");
		}
		String id = b.newId();
		b.table("tasks").add(Accounts.record("id", id, "type", type, "add_uid", s(me, "id"), "add_nick_name",
				f.getOrDefault("add_nick_name", ""), "name", f.get("name"), "content", f.get("text"), "industry", f.get("industry"),
				"finish_time", seconds(f.getOrDefault("finsh_time", "").replace('/', '-') + " 00:00"), "add_time",
				String.valueOf(System.currentTimeMillis() / 1000), "add_time_str", Orders.now(), "response_uid", "", "status", "0"));
		return Backend.ok("发布成功", Accounts.record("id", id));
	}

	/** "yyyy-MM-dd HH:mm" as Unix seconds ("" when it is not a date). */
	private static String seconds(String time) {
		try {
			Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
			return String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			return "";
		}
	}
}

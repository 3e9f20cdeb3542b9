package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in backend, questions and lawyers: free questions and the lawyers' answers, the fields and types of law,
 * finding lawyers, a lawyer's page and posts, likes and follows. Tables: "questions" (newest = highest id first),
 * "answers" (by question_id), "law_types" (fields of law, each with its types in child_list), lawyer fields on the
 * "lawyers" records (good_at = type ids), "topics" (the lawyers' posts), "spots" (who liked which post) and "follows"
 * (which user follows which lawyer). Writes and personal lists check the token against the account's.
 */
final class Questions {
	private static final int PAGE = 5;
	private static final String[] LAWYER_KEYS = {"status", "firm", "number", "case_num", "rate", "introduce",
			"self_case", "honor", "defaulttel", "defaulttext", "video_id"};

	private Questions() {
	}

	static void install(Backend b) {
		b.on("/api/questions/question_list", (r, f) -> Backend.ok("获取成功", page(questions(b, q -> true), f)));
		b.on("/api/questions/index_list", (r, f) -> {
			String type = f.getOrDefault("type", "");
			List<JsonObject> rows = questions(b, q -> type.isEmpty() || type.equals(q.get("type").getAsString()));
			return Backend.ok("获取成功", array(rows.subList(0, Math.min(PAGE, rows.size()))));
		});
		b.on("/api/questions/question_view", (r, f) -> {
			JsonObject q = b.find("questions", "id", f.get("question_id"));
			if (q == null) {
				return Backend.fail(1, "问题不存在");
			}
			JsonObject data = Accounts.record("id", s(q, "id"), "user_id", s(q, "user_id"), "user_name",
					s(account(b, s(q, "user_id")), "user_name"));
			JsonArray list = new JsonArray();
			for (JsonObject a : answers(b, s(q, "id"))) {
				JsonObject lawyer = b.find("lawyers", "id", s(a, "law_id"));
				list.add(Accounts.record("id", s(a, "id"), "question_time", s(a, "time"), "question_content",
						s(a, "content"), "is_adopt", s(a, "is_adopt"), "user_name", s(lawyer, "user_name"), "head_pic",
						s(lawyer, "avatar"), "law_id", s(a, "law_id")));
			}
			data.add("question_list", list);
			return Backend.ok("获取成功", data);
		});
		b.on("/api/questions/ask_question", (r, f) -> {
			if (!tokenOk(b, f.get("uid"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			String content = f.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				return Backend.fail(1, "请输入问题内容");
			}
			b.table("questions").add(Accounts.record("id", b.newId(), "user_id", f.get("uid"), "type",
					f.getOrDefault("type", ""), "content", content, "time",
					new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return Backend.ok("提问成功", null);
		});
		// a lawyer's answer, sent from the chat with the asker: kept once per lawyer and question, the first words
		b.on("/api/questions/answer_question", (r, f) -> {
			String law = f.get("law_id");
			if (!tokenOk(b, law, f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject q = b.find("questions", "id", f.get("question_id"));
			if (q == null) {
				return Backend.fail(1, "问题不存在");
			}
			if (answers(b, s(q, "id")).stream().noneMatch(a -> s(a, "law_id").equals(law))) {
				b.table("answers").add(Accounts.record("id", b.newId(), "question_id", s(q, "id"), "law_id", law,
						"content", f.getOrDefault("content", "").trim(), "is_adopt", "0", "time",
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			}
			return Backend.ok("解答成功", null);
		});
		b.on("/api/questions/problem_record", (r, f) -> {
			if (!tokenOk(b, f.get("uid"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			return Backend.ok("获取成功", array(questions(b, q -> s(q, "user_id").equals(f.get("uid")))));
		});
		b.on("/api/questions/answer_record", (r, f) -> {
			String law = f.get("law_id");
			if (!tokenOk(b, law, f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			return Backend.ok("获取成功", array(questions(b,
					q -> answers(b, s(q, "id")).stream().anyMatch(a -> s(a, "law_id").equals(law)))));
		});
		b.on("/api/common/law_type", (r, f) -> Backend.ok("获取成功", b.table("law_types")));
		b.on("/api/common/all_type", (r, f) -> Backend.ok("获取成功", allTypes(b)));
		b.on("/api/index/find_law", (r, f) -> {
			String name = f.getOrDefault("law_name", "");
			String type = f.getOrDefault("good_at_id", "");
			int star = f.getOrDefault("star", "").isEmpty() ? 0 : Integer.parseInt(f.get("star"));
			List<JsonObject> rows = new ArrayList<>();
			for (JsonElement e : b.table("lawyers")) {
				JsonObject l = e.getAsJsonObject();
				if (s(l, "status").equals("1") && s(l, "user_name").contains(name)
						&& (type.isEmpty() || Arrays.asList(s(l, "good_at").split(",")).contains(type))
						&& Integer.parseInt(s(l, "star")) >= star) {
					rows.add(Accounts.record("law_id", s(l, "id"), "law_name", s(l, "user_name"), "avatar",
							s(l, "avatar"), "good_at_id", goodAt(b, l), "defaulttel", s(l, "defaulttel"),
							"defaulttext", s(l, "defaulttext")));
				}
			}
			return Backend.ok("获取成功", page(rows, f));
		});
		b.on("/api/index/law_details", (r, f) -> {
			JsonObject l = b.find("lawyers", "id", f.get("law_id"));
			if (l == null) {
				return Backend.fail(1, "律师不存在");
			}
			JsonObject data = Accounts.record("law_id", s(l, "id"), "law_name", s(l, "user_name"), "avatar",
					s(l, "avatar"), "good_at_id", goodAt(b, l), "is_follow", follow(b, f.get("uid"), s(l, "id")) == null ? "0" : "1");
			for (String k : LAWYER_KEYS) {
				data.addProperty(k, s(l, k));
			}
			data.add("topic_list", array(topics(b, s(l, "id"))));
			return Backend.ok("获取成功", data);
		});
		b.on("/api/index/more_topic_list", (r, f) -> Backend.ok("获取成功", array(topics(b, f.get("law_id")))));
		b.on("/api/law/spot", (r, f) -> {
			if (!tokenOk(b, f.get("law_id"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject topic = b.find("topics", "id", f.get("data_id"));
			if (topic == null) {
				return Backend.fail(1, "话题不存在");
			}
			for (JsonElement e : b.table("spots")) {
				if (s(e.getAsJsonObject(), "data_id").equals(f.get("data_id")) && s(e.getAsJsonObject(), "uid").equals(f.get("law_id"))) {
					return Backend.fail(1, "您已经赞过了");
				}
			}
			b.table("spots").add(Accounts.record("data_id", f.get("data_id"), "uid", f.get("law_id")));
			topic.addProperty("spot_num", String.valueOf(Integer.parseInt(s(topic, "spot_num")) + 1));
			return Backend.ok("点赞成功", null);
		});
		b.on("/api/user/follow", (r, f) -> {
			if (!tokenOk(b, f.get("uid"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			if (b.find("lawyers", "id", f.get("law_id")) == null) {
				return Backend.fail(1, "律师不存在");
			}
			if (follow(b, f.get("uid"), f.get("law_id")) == null) {
				b.table("follows").add(Accounts.record("uid", f.get("uid"), "law_id", f.get("law_id")));
			}
			return Backend.ok("关注成功", null);
		});
		b.on("/api/user/cancel_follow", (r, f) -> {
			if (!tokenOk(b, f.get("uid"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			b.table("follows").remove(follow(b, f.get("uid"), f.get("law_id")));
			return Backend.ok("已取消关注", null);
		});
		// the lawyers the user follows, whose name holds the keyword if one is sent; good_at_id carries type names
		b.on("/api/user/my_follow", (r, f) -> {
			if (!tokenOk(b, f.get("uid"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			JsonArray list = new JsonArray();
			for (JsonElement e : b.table("follows")) {
				JsonObject lawyer = b.find("lawyers", "id", s(e.getAsJsonObject(), "law_id"));
				if (s(e.getAsJsonObject(), "uid").equals(f.get("uid"))
						&& s(lawyer, "user_name").contains(f.getOrDefault("keyword", ""))) {
					list.add(Accounts.record("law_id", s(lawyer, "id"), "law_name", s(lawyer, "user_name"), "head_pic",
							s(lawyer, "avatar"), "good_at_id", goodAt(b, lawyer), "question_price",
							s(lawyer, "defaulttext"), "telphone_price", s(lawyer, "defaulttel")));
				}
			}
			return Backend.ok("获取成功", list);
		});
	}

	/** The string value of a record's key, "" when either is missing. */
	static String s(JsonObject o, String key) {
		return o == null || !o.has(key) ? "" : o.get(key).getAsString();
	}

	/** The user or lawyer account with that id, or null. */
	static JsonObject account(Backend b, String id) {
		JsonObject a = b.find("users", "id", id);
		return a != null ? a : b.find("lawyers", "id", id);
	}

	/** Whether the token is the one the account's last login issued. */
	static boolean tokenOk(Backend b, String id, String token) {
		JsonObject a = account(b, id);
		return a != null && token != null && !token.isEmpty() && token.equals(s(a, "token"));
	}

	/** The questions that pass the test, newest first, as the lists answer them. */
	private static List<JsonObject> questions(Backend b, Predicate<JsonObject> test) {
		List<JsonObject> rows = new ArrayList<>();
		List<JsonObject> all = sorted(b.table("questions"));
		for (JsonObject q : all) {
			if (test.test(q)) {
				JsonObject asker = account(b, s(q, "user_id"));
				JsonObject type = find(b, s(q, "type"));
				rows.add(Accounts.record("id", s(q, "id"), "user_id", s(q, "user_id"), "question_time", s(q, "time"),
						"question_content", s(q, "content"), "comment_num", String.valueOf(answers(b, s(q, "id")).size()),
						"question_type", s(type, "name"), "user_name", s(asker, "user_name"), "head_pic",
						s(asker, "avatar")));
			}
		}
		return rows;
	}

	private static List<JsonObject> answers(Backend b, String questionId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : b.table("answers")) {
			if (s(e.getAsJsonObject(), "question_id").equals(questionId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** A lawyer's posts (every lawyer's for null), newest first, with the lawyer's name and head. */
	static List<JsonObject> topics(Backend b, String lawId) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject t : sorted(b.table("topics"))) {
			if (lawId == null || s(t, "law_id").equals(lawId)) {
				JsonObject lawyer = b.find("lawyers", "id", s(t, "law_id"));
				JsonObject row = t.deepCopy();
				row.addProperty("user_name", s(lawyer, "user_name"));
				row.addProperty("head_pic", s(lawyer, "avatar"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The type of law with that id (from the fields' child lists), or null. */
	private static JsonObject find(Backend b, String typeId) {
		for (JsonElement field : b.table("law_types")) {
			for (JsonElement t : field.getAsJsonObject().getAsJsonArray("child_list")) {
				if (s(t.getAsJsonObject(), "id").equals(typeId)) {
					return t.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** Every type of law, of every field. */
	static JsonArray allTypes(Backend b) {
		JsonArray all = new JsonArray();
		for (JsonElement field : b.table("law_types")) {
			all.addAll(field.getAsJsonObject().getAsJsonArray("child_list"));
		}
		return all;
	}

	/** The names of the types a lawyer is good at, comma-separated. */
	private static String goodAt(Backend b, JsonObject lawyer) {
		List<String> names = new ArrayList<>();
		for (String id : s(lawyer, "good_at").split(",")) {
			JsonObject t = find(b, id);
			if (t != null) {
				names.add(s(t, "name"));
			}
		}
		return String.join(",", names);
	}

	private static JsonObject follow(Backend b, String uid, String lawId) {
		for (JsonElement e : b.table("follows")) {
			if (s(e.getAsJsonObject(), "uid").equals(uid) && s(e.getAsJsonObject(), "law_id").equals(lawId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The records, highest id (newest) first. */
	private static List<JsonObject> sorted(JsonArray table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table) {
			list.add(e.getAsJsonObject());
		}
		list.sort((x, y) -> Integer.parseInt(s(y, "id")) - Integer.parseInt(s(x, "id")));
		return list;
	}

	/** Page "page" (from 1) of the rows. */
	private static JsonArray page(List<JsonObject> rows, Map<String, String> f) {
		int from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * PAGE;
		return array(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return a;
	}
}

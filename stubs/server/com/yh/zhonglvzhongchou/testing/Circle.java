package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend, the lawyers' circle: every lawyer's posts (table "topics", newest first), the comments on a post
 * (table "replies", oldest first, each counted in its post's reply_num) and a lawyer's new post. Likes are in
 * Questions (/api/law/spot). Writes check the token against the account's.
 */
final class Circle {
	private Circle() {
	}

	static void install(Backend b) {
		b.on("/api/law/topic_list", (r, f) -> {
			JsonArray list = new JsonArray();
			Questions.topics(b, null).forEach(list::add);
			return Backend.ok("获取成功", list);
		});
		b.on("/api/law/reply_list", (r, f) -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : b.table("replies")) {
				JsonObject reply = e.getAsJsonObject();
				if (Questions.s(reply, "topic_id").equals(f.get("topic_id"))) {
					JsonObject who = Questions.account(b, Questions.s(reply, "uid"));
					list.add(Accounts.record("contents", Questions.s(reply, "contents"), "user_name",
							Questions.s(who, "user_name"), "head_pic", Questions.s(who, "avatar"), "ctime",
							Questions.s(reply, "ctime")));
				}
			}
			return Backend.ok("获取成功", list);
		});
		b.on("/api/law/reply", (r, f) -> {
			if (!Questions.tokenOk(b, f.get("law_id"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject topic = b.find("topics", "id", f.get("data_id"));
			String contents = f.getOrDefault("contents", "").trim();
			if (topic == null || contents.isEmpty()) {
				return Backend.fail(1, topic == null ? "话题不存在" : "评论内容不能为空");
			}
			b.table("replies").add(Accounts.record("id", b.newId(), "topic_id", f.get("data_id"), "uid", f.get("law_id"),
					"contents", contents, "ctime", Orders.now()));
			topic.addProperty("reply_num", String.valueOf(Integer.parseInt(Questions.s(topic, "reply_num")) + 1));
			return Backend.ok("评论成功", null);
		});
		b.on("/api/law/add_topic", (r, f) -> {
			if (b.find("lawyers", "id", f.getOrDefault("law_id", "")) == null) {
				return Backend.fail(5, "请以律师身份登录");
			}
			if (!Questions.tokenOk(b, f.get("law_id"), f.get("token"))) {
				return Backend.fail(1, "令牌过期");
			}
			String contents = f.getOrDefault("contents", "").trim();
			if (contents.isEmpty()) {
				return Backend.fail(1, "动态内容不能为空");
			}
			b.table("topics").add(Accounts.record("id", b.newId(), "law_id", f.get("law_id"), "contents", contents,
					"image_list", "[]", "spot_num", "0", "reply_num", "0", "ctime", Orders.now()));
			return Backend.ok("发布成功", null);
		});
	}
}

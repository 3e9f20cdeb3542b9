package com.yh.zhonglvzhongchou.testing;

import static com.yh.zhonglvzhongchou.testing.Questions.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, the lawyer's side: the contract orders users made (table "contracts", open to responses while
 * their "status" is "0" or unset), which lawyers list, view and respond to (table "responses": contract_id, law_id);
 * a lawyer's certification, first the photos (multipart), then the form, kept on the lawyer's record (idpic,
 * qualification_pic, firm, good_at, number, working_time, add_time) with "status" "2" (under review) until the
 * back office, which is not part of this stand-in, sets "1" (certified) or "0" (refused); the lawyer's
 * introduction, cases and honours (introduce, self_case, honor) and own posts. Each call checks the lawyer's token.
 */
final class Lawyers {
	private Lawyers() {
	}

	static void install(Backend b) {
		b.on("/api/agreement/agreement_list", (r, f) -> {
			JsonArray list = new JsonArray();
			int skip = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * Home.PAGE;
			for (JsonObject order : newestFirst(b.table("contracts"))) {
				if (open(order) && skip-- <= 0 && list.size() < Home.PAGE) {
					JsonObject user = b.find("users", "id", s(order, "uid"));
					list.add(Accounts.record("id", s(order, "id"), "ctime", s(order, "ctime"), "type", s(order, "type"),
							"user_name", s(user, "user_name"), "head_pic", s(user, "avatar")));
				}
			}
			return Backend.ok("", list);
		});
		b.on("/api/agreement/agreement_view", (r, f) -> {
			if (lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject order = b.find("contracts", "id", f.getOrDefault("data_id", ""));
			if (order == null) {
				return Backend.fail(1, "该合同不存在");
			}
			JsonObject user = b.find("users", "id", s(order, "uid"));
			JsonObject data = Accounts.record("head_pic", s(user, "avatar"), "user_name", s(user, "user_name"),
					"requirement_description", s(order, "desc"));
			for (String k : new String[] {"type", "first_name", "first_address", "first_mobile", "second_name",
					"second_address", "second_mobile", "end_time"}) {
				data.addProperty(k, s(order, k));
			}
			JsonArray responded = new JsonArray();
			for (JsonObject response : responses(b, "contract_id", s(order, "id"))) {
				JsonObject lawyer = b.find("lawyers", "id", s(response, "law_id"));
				responded.add(Accounts.record("head_pic", s(lawyer, "avatar"), "user_name", s(lawyer, "user_name")));
			}
			data.add("response_list", responded);
			return Backend.ok("", data);
		});
		b.on("/api/agreement/response", (r, f) -> {
			if (lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject order = b.find("contracts", "id", f.getOrDefault("data_id", ""));
			if (order == null || !open(order)) {
				return Backend.fail(1, "该合同已不接受响应");
			}
			for (JsonObject response : responses(b, "contract_id", s(order, "id"))) {
				if (s(response, "law_id").equals(f.get("law_id"))) {
					return Backend.fail(1, "您已响应过该合同");
				}
			}
			b.table("responses").add(Accounts.record("id", b.newId(), "contract_id", s(order, "id"), "law_id",
					f.get("law_id"), "ctime", Orders.now()));
			return Backend.ok("响应成功", null);
		});
		b.on("/api/agreement/law_agreement", (r, f) -> {
			if (lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonArray list = new JsonArray();
			List<JsonObject> mine = responses(b, "law_id", f.get("law_id"));
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject order = b.find("contracts", "id", s(mine.get(i), "contract_id"));
				list.add(Accounts.record("id", s(order, "id"), "ctime", s(order, "ctime"), "requirement_description",
						s(order, "desc"), "status", open(order) ? "0" : s(order, "status"), "title", s(order, "title")));
			}
			return Backend.ok("", list);
		});
		// status 1 answers "not certified", so an expired token answers another status
		b.on("/api/user/certification_status", (r, f) -> {
			JsonObject lawyer = lawyer(b, f.get("law_id"), f.get("token"));
			if (lawyer == null) {
				return Backend.fail(2, "令牌过期");
			}
			if (s(lawyer, "add_time").isEmpty() && !s(lawyer, "status").equals("1")) {
				return Backend.fail(1, "未认证");
			}
			return Backend.ok("", Accounts.record("status", s(lawyer, "status"), "the_law", s(lawyer, "firm"),
					"good_at_id", s(lawyer, "good_at"), "qualification_no", s(lawyer, "number"), "working_time",
					s(lawyer, "working_time"), "add_time", s(lawyer, "add_time"), "idpic", s(lawyer, "idpic"),
					"qualification_pic", s(lawyer, "qualification_pic")));
		});
		b.on("/api/user/lawyer_certification", (r, f) -> {
			JsonObject lawyer = lawyer(b, f.get("law_id"), f.get("token"));
			if (lawyer == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (Multipart.is(r)) { // the photos
				for (Map.Entry<String, byte[]> part : Multipart.parts(r).entrySet()) {
					if (part.getKey().equals("idpic") || part.getKey().equals("qualification_pic")) {
						String path = "/uploads/" + part.getKey() + b.newId() + ".png";
						b.files.put(path, part.getValue());
						lawyer.addProperty(part.getKey(), "http://api.example" + path);
					}
				}
				return Backend.ok("上传成功", null);
			}
			if (s(lawyer, "idpic").isEmpty() || s(lawyer, "qualification_pic").isEmpty()) {
				return Backend.fail(1, "请上传身份证和律师执业证照片");
			}
			String[][] form = {{"firm", "the_law"}, {"good_at", "good_at_id"}, {"number", "law_num"},
					{"working_time", "working_time"}};
			for (String[] k : form) {
				lawyer.addProperty(k[0], f.getOrDefault(k[1], ""));
			}
			lawyer.addProperty("add_time", Orders.now());
			lawyer.addProperty("status", "2");
			return Backend.ok("提交成功, 请等待审核", null);
		});
		b.on("/api/user/get_information", (r, f) -> {
			JsonObject lawyer = lawyer(b, f.get("uid"), f.get("token"));
			return lawyer == null ? Backend.fail(1, "令牌过期") : Backend.ok("", Accounts.record("personal_introduction",
					s(lawyer, "introduce"), "individual_case", s(lawyer, "self_case"), "awards", s(lawyer, "honor")));
		});
		b.on("/api/user/post_information", (r, f) -> {
			JsonObject lawyer = lawyer(b, f.get("uid"), f.get("token"));
			if (lawyer == null) {
				return Backend.fail(1, "令牌过期");
			}
			lawyer.addProperty("introduce", f.getOrDefault("personal_introduction", ""));
			lawyer.addProperty("self_case", f.getOrDefault("individual_case", ""));
			lawyer.addProperty("honor", f.getOrDefault("awards", ""));
			return Backend.ok("保存成功", null);
		});
		b.on("/api/law/my_topic", (r, f) -> {
			if (lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonArray list = new JsonArray();
			Questions.topics(b, f.get("law_id")).forEach(list::add);
			return Backend.ok("", list);
		});
	}

	/** The lawyer with that id, if the token is the one its last login issued; else null. */
	static JsonObject lawyer(Backend b, String id, String token) {
		JsonObject lawyer = b.find("lawyers", "id", id == null ? "" : id);
		return lawyer != null && Questions.tokenOk(b, id, token) ? lawyer : null;
	}

	/** Whether a contract order still takes responses. */
	private static boolean open(JsonObject order) {
		return s(order, "status").isEmpty() || s(order, "status").equals("0");
	}

	private static List<JsonObject> responses(Backend b, String key, String value) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : b.table("responses")) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The records of a table, the last added first. */
	static List<JsonObject> newestFirst(JsonArray table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : table) {
			list.add(0, e.getAsJsonObject());
		}
		return list;
	}
}

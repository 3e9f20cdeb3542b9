package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend, appeals: a user posts a case (multipart, with up to three photos, kept base64 in "images"),
 * lists their own by status ("0" published, "1" in progress, "2" finished, "3" cancelled), views one with the
 * lawyers who offered (table "offers": appeal_id, law_id, price, proposal), cancels a published one, and views one
 * lawyer's offer.
 */
final class Appeals {
	private Appeals() {
	}

	static void install(Backend b) {
		b.on("/api/appeal/appeal", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			JsonObject appeal = Accounts.record("id", b.newId(), "uid", f.get("uid"), "status", "0", "ctime", Orders.now());
			for (String k : new String[] {"address", "type", "mobile", "remote_lawyer", "travel_expenses", "case_description"}) {
				appeal.addProperty(k, f.getOrDefault(k, ""));
			}
			JsonObject images = new JsonObject();
			for (Map.Entry<String, byte[]> part : Multipart.parts(r).entrySet()) {
				if (part.getKey().startsWith("image_")) {
					images.addProperty(part.getKey(), Base64.getEncoder().encodeToString(part.getValue()));
				}
			}
			appeal.add("images", images);
			b.table("appeals").add(appeal);
			return Backend.ok("提交成功", null);
		});
		b.on("/api/appeal/my_appeal", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			String avatar = b.find("users", "id", f.get("uid")).get("avatar").getAsString();
			JsonArray list = new JsonArray();
			for (JsonElement e : b.table("appeals")) {
				JsonObject appeal = e.getAsJsonObject();
				if (appeal.get("uid").getAsString().equals(f.get("uid"))) {
					JsonObject item = Home.pick(appeal, "id", "type", "case_description", "ctime", "status");
					item.addProperty("head_pic", avatar);
					item.addProperty("num", String.valueOf(offers(b, appeal).size()));
					list.add(item);
				}
			}
			return Backend.ok("", list);
		});
		b.on("/api/appeal/view_appeal", (r, f) -> {
			JsonObject appeal = b.find("appeals", "id", f.getOrDefault("data_id", ""));
			if (appeal == null) {
				return Backend.fail(1, "该上诉不存在");
			}
			JsonObject data = Home.pick(appeal, "id", "address", "type", "mobile", "case_description");
			JsonArray list = new JsonArray();
			for (JsonObject offer : offers(b, appeal)) {
				JsonObject lawyer = b.find("lawyers", "id", offer.get("law_id").getAsString());
				JsonObject item = Home.pick(offer, "law_id", "price");
				item.addProperty("law_name", lawyer.get("user_name").getAsString());
				item.addProperty("head_pic", lawyer.get("avatar").getAsString());
				addFirm(b, lawyer, offer, item);
				list.add(item);
			}
			data.add("offer_list", list);
			return Backend.ok("", data);
		});
		b.on("/api/appeal/cancel", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			JsonObject appeal = own(b, f);
			if (appeal == null || !appeal.get("status").getAsString().equals("0")) {
				return Backend.fail(1, "只能取消发布中的上诉");
			}
			appeal.addProperty("status", "3");
			return Backend.ok("已取消上诉", null);
		});
		b.on("/api/appeal/offer_view", (r, f) -> {
			JsonObject refusal = Orders.refusal(b, f);
			if (refusal != null) {
				return refusal;
			}
			JsonObject appeal = own(b, f);
			if (appeal != null) {
				for (JsonObject offer : offers(b, appeal)) {
					if (offer.get("law_id").getAsString().equals(f.get("law_id"))) {
						JsonObject lawyer = b.find("lawyers", "id", f.get("law_id"));
						JsonObject data = Home.pick(offer, "law_id", "price", "proposal");
						data.addProperty("law_name", lawyer.get("user_name").getAsString());
						data.addProperty("avatar", lawyer.get("avatar").getAsString());
						addFirm(b, lawyer, offer, data);
						return Backend.ok("", data);
					}
				}
			}
			return Backend.fail(1, "没有该律师的报价");
		});
		b.on("/api/appeal/appeal_list", (r, f) -> {
			JsonArray list = new JsonArray();
			for (JsonObject appeal : Lawyers.newestFirst(b.table("appeals"))) {
				if (appeal.get("status").getAsString().equals("0")) {
					list.add(row(b, appeal));
				}
			}
			return Backend.ok("", list);
		});
		b.on("/api/appeal/appeal_view", (r, f) -> {
			JsonObject appeal = b.find("appeals", "id", f.getOrDefault("data_id", ""));
			if (appeal == null) {
				return Backend.fail(1, "该上诉不存在");
			}
			JsonObject data = row(b, appeal);
			for (String k : new String[] {"mobile", "remote_lawyer", "travel_expenses"}) {
				data.add(k, appeal.get(k));
			}
			JsonObject offer = offer(b, appeal, f.getOrDefault("law_id", ""));
			data.addProperty("offer_status", offer == null ? "0" : "1");
			if (offer != null) {
				JsonObject info = Home.pick(offer, "price", "proposal");
				addFirm(b, b.find("lawyers", "id", f.get("law_id")), offer, info);
				data.add("offer_info", info);
			}
			JsonArray images = new JsonArray();
			if (appeal.has("images")) {
				for (Map.Entry<String, JsonElement> image : appeal.getAsJsonObject("images").entrySet()) {
					String path = "/uploads/appeal" + appeal.get("id").getAsString() + "_" + image.getKey() + ".jpg";
					b.files.put(path, Base64.getDecoder().decode(image.getValue().getAsString()));
					images.add("http://api.example" + path);
				}
			}
			data.add("image_list", images);
			return Backend.ok("", data);
		});
		b.on("/api/appeal/offer", (r, f) -> {
			if (Lawyers.lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonObject appeal = b.find("appeals", "id", f.getOrDefault("data_id", ""));
			if (appeal == null || !appeal.get("status").getAsString().equals("0")) {
				return Backend.fail(1, "该上诉已不接受报价");
			}
			if (offer(b, appeal, f.get("law_id")) != null) {
				return Backend.fail(1, "您已经报过价了");
			}
			if (f.getOrDefault("price", "").isEmpty()) {
				return Backend.fail(1, "请填写初步报价");
			}
			b.table("offers").add(Accounts.record("id", b.newId(), "appeal_id", appeal.get("id").getAsString(), "law_id",
					f.get("law_id"), "price", f.get("price"), "proposal", f.getOrDefault("proposal", ""), "firm",
					f.getOrDefault("firm", ""), "address", f.getOrDefault("address", "")));
			return Backend.ok("报价成功", null);
		});
		b.on("/api/appeal/law_appeal", (r, f) -> {
			if (Lawyers.lawyer(b, f.get("law_id"), f.get("token")) == null) {
				return Backend.fail(1, "令牌过期");
			}
			JsonArray list = new JsonArray();
			for (JsonObject appeal : Lawyers.newestFirst(b.table("appeals"))) {
				if (offer(b, appeal, f.get("law_id")) != null) {
					list.add(row(b, appeal));
				}
			}
			return Backend.ok("", list);
		});
	}

	/** An appeal as the lawyers' lists show it, with the user's name and head. */
	private static JsonObject row(Backend b, JsonObject appeal) {
		JsonObject row = Home.pick(appeal, "id", "type", "address", "case_description", "ctime");
		JsonObject user = b.find("users", "id", appeal.get("uid").getAsString());
		row.addProperty("user_name", user.get("user_name").getAsString());
		row.addProperty("head_pic", user.get("avatar").getAsString());
		return row;
	}

	/** The lawyer's offer on the appeal, or null. */
	private static JsonObject offer(Backend b, JsonObject appeal, String lawId) {
		for (JsonObject offer : offers(b, appeal)) {
			if (offer.get("law_id").getAsString().equals(lawId)) {
				return offer;
			}
		}
		return null;
	}

	/** The request user's appeal named by data_id, or null. */
	private static JsonObject own(Backend b, Map<String, String> f) {
		JsonObject appeal = b.find("appeals", "id", f.getOrDefault("data_id", ""));
		return appeal != null && appeal.get("uid").getAsString().equals(f.get("uid")) ? appeal : null;
	}

	private static List<JsonObject> offers(Backend b, JsonObject appeal) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : b.table("offers")) {
			if (e.getAsJsonObject().get("appeal_id").getAsString().equals(appeal.get("id").getAsString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** The firm and region the lawyer gave with the offer, else the lawyer's firm and its address. */
	private static void addFirm(Backend b, JsonObject lawyer, JsonObject offer, JsonObject to) {
		if (offer.has("firm")) {
			to.add("firm", offer.get("firm"));
			to.add("address", offer.get("address"));
			return;
		}
		JsonObject firm = lawyer.has("firm_id") ? b.find("firms", "id", lawyer.get("firm_id").getAsString()) : null;
		to.addProperty("firm", firm == null ? "" : firm.get("title").getAsString());
		to.addProperty("address", firm == null ? "" : firm.get("address").getAsString());
	}
}

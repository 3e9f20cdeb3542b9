package com.yh.zhonglvzhongchou.testing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Stand-in backend, the user's own pages: avatar upload (kept in Backend.files and served back at the URL the answer
 * names), profile and password edits, the wallet ("balance" on the account; withdrawals in table "withdrawals",
 * taken from the balance when applied for; recharge orders in table "recharges", unpaid until billing pays them,
 * which it never does here), the user's QR code (an invitation link, made as a PNG), the contract orders
 * write_contract stored (table "contracts", by "status": "0" published, "1" in progress, "2" finished) and the
 * legal-database records the user paid for (table "purchases", the orders of the legal database, pay_status "1").
 */
final class Self {
	private Self() {
	}

	static void install(Backend b) {
		b.on("/api/user/upload_law_pic", (r, f) -> {
			byte[] photo = Multipart.parts(r).get("head_pic");
			if (photo == null || photo.length == 0) {
				return Backend.fail(1, "请选择头像");
			}
			String path = "/uploads/head" + b.newId() + ".jpg";
			b.files.put(path, photo);
			return Backend.ok("上传成功", Accounts.record("head_pic", path.substring(1), "head_pic_show", "http://api.example" + path));
		});
		b.on("/api/user/edit", (r, f) -> {
			JsonObject user = account(b, f);
			if (user == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (f.getOrDefault("nick_name", "").isEmpty()) {
				return Backend.fail(1, "昵称不能为空");
			}
			user.addProperty("user_name", f.get("nick_name"));
			if (f.containsKey("head_pic")) { // the upload's path (head_pic) or its address (head_pic_show)
				String pic = f.get("head_pic");
				user.addProperty("avatar", pic.startsWith("http") ? pic : "http://api.example/" + pic);
			}
			return Backend.ok("修改成功", Accounts.record("head_pic", user.get("avatar").getAsString(), "nick_name",
					f.get("nick_name")));
		});
		b.on("/api/user/editpwd", (r, f) -> {
			JsonObject account = account(b, f);
			if (account == null) {
				return Backend.fail(1, "令牌过期");
			}
			if (!account.get("passwd").getAsString().equals(f.get("old_pwd"))) {
				return Backend.fail(1, "原密码错误");
			}
			if (f.getOrDefault("new_pwd", "").isEmpty()) {
				return Backend.fail(1, "新密码不能为空");
			}
			account.addProperty("passwd", f.get("new_pwd"));
			return Backend.ok("密码修改成功", null);
		});
		b.on("/api/user/get_balance", (r, f) -> {
			JsonObject account = account(b, f);
			return account == null ? Backend.fail(1, "令牌过期") : Backend.ok("", Accounts.record("balance", balance(account).toString()));
		});
		b.on("/api/user/withdrawals", (r, f) -> {
			JsonObject account = account(b, f);
			if (account == null) {
				return Backend.fail(1, "令牌过期");
			}
			BigDecimal price = new BigDecimal(f.get("price"));
			if (price.compareTo(balance(account)) > 0) {
				return Backend.fail(1, "余额不足");
			}
			account.addProperty("balance", balance(account).subtract(price).toString());
			b.table("withdrawals").add(Accounts.record("id", b.newId(), "uid", f.get("uid"), "user_name", f.get("user_name"),
					"alipay_phone", f.get("alipay_phone"), "price", f.get("price"), "ctime", Orders.now(), "status", "0"));
			return Backend.ok("提现申请已提交", null);
		});
		b.on("/api/user/withdrawals_list", (r, f) -> account(b, f) == null ? Backend.fail(1, "令牌过期")
				: Backend.ok("", mine(b, "withdrawals", f, "user_name", "alipay_phone", "price", "ctime", "status")));
		b.on("/api/user/recharge", (r, f) -> {
			if (account(b, f) == null) {
				return Backend.fail(1, "令牌过期");
			}
			String id = b.newId();
			b.table("recharges").add(Accounts.record("id", id, "uid", f.get("uid"), "money", f.get("money"), "pay_status", "0",
					"ctime", Orders.now()));
			return Backend.ok("", Accounts.record("data_id", id, "money", f.get("money")));
		});
		b.on("/api/user/get_qrcode", (r, f) -> {
			if (account(b, f) == null) {
				return Backend.fail(1, "令牌过期");
			}
			String path = "/qrcode/" + f.get("uid") + ".png";
			b.files.put(path, qrCode(b.find("versions", "type", "Android").get("url").getAsString() + "?invite=" + f.get("uid")));
			return Backend.ok("", Accounts.record("qrcode_image", "http://api.example" + path));
		});
		b.on("/api/agreement/my_agreement", (r, f) -> Orders.refusal(b, f) != null ? Orders.refusal(b, f)
				: Backend.ok("", mine(b, "contracts", f, "title", "type", "money", "pay_status", "ctime", "status")));
		b.on("/api/magic/buy_record", (r, f) -> {
			if (Orders.refusal(b, f) != null) {
				return Orders.refusal(b, f);
			}
			JsonArray paid = new JsonArray();
			for (JsonElement e : mine(b, "purchases", f, "ctime", "gid", "title", "library", "pay_status")) {
				JsonObject record = e.getAsJsonObject();
				if (record.remove("pay_status").getAsString().equals("1")) {
					record.add("add_time", record.remove("ctime"));
					paid.add(record);
				}
			}
			return Backend.ok("", paid);
		});
	}

	/** The user or lawyer the request's uid names, if its token is the one the last login issued; else null. */
	private static JsonObject account(Backend b, Map<String, String> f) {
		return Questions.tokenOk(b, f.get("uid"), f.get("token")) ? Questions.account(b, f.get("uid")) : null;
	}

	private static BigDecimal balance(JsonObject account) {
		return new BigDecimal(account.has("balance") ? account.get("balance").getAsString() : "0.00");
	}

	/** The request user's records of a table, newest first, with the keys asked for ("status" "0" when unset). */
	private static JsonArray mine(Backend b, String table, Map<String, String> f, String... keys) {
		JsonArray list = new JsonArray();
		for (JsonElement e : b.table(table)) {
			JsonObject o = e.getAsJsonObject();
			if (o.get("uid").getAsString().equals(f.get("uid"))) {
				JsonObject item = Home.pick(o, keys);
				if (item.has("status") && item.get("status").isJsonNull()) {
					item.addProperty("status", "0");
				}
				list.add(item);
			}
		}
		JsonArray newest = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			newest.add(list.get(i));
		}
		return newest;
	}

	/** A QR code of the text, as a PNG. */
	private static byte[] qrCode(String text) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}
}

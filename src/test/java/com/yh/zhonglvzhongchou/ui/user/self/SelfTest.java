/*
 * Drives the home tab's side bar and the user's own screens against the test backend. sideBar
 * opens the bar from the home tab; start taps one of its rows, checks which screen the started
 * intent names and builds that screen from it, so most tests reach a page the way a user does. The
 * tests cover the bar's rows and log-out, a profile edit with a camera avatar uploaded before
 * saving, and a password change that later logins confirm. They also cover agreements, follows,
 * purchases, sharing, about and QR code, the wallet with an unpaid recharge, a lawyer's withdrawal
 * sent once, and the errors each form and a missing network give. Several tests also assert that
 * no cleartext request was recorded.
 */
package com.yh.zhonglvzhongchou.ui.user.self;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;
import com.yh.zhonglvzhongchou.ui.user.FirstTest;
import com.yh.zhonglvzhongchou.ui.user.first.journalism.JournalismTest;
import com.yh.zhonglvzhongchou.ui.QiehuanLawyer;
import com.yh.zhonglvzhongchou.ui.lawyer.lawself.rz.PreInfo1;
import com.yh.zhonglvzhongchou.ui.user.self.info.ModifyPwd;
import com.yh.zhonglvzhongchou.ui.user.self.info.UserSelfInfo;
import com.yh.zhonglvzhongchou.ui.user.self.tixian.TiXian;
import com.yh.zhonglvzhongchou.ui.user.self.tixian.TiXianHistory;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The side bar the home tab opens, and the user's pages it leads to. */
@RunWith(AppTestRunner.class)
public class SelfTest {

	/** The home tab (logged in as user 1) with its side bar open. */
	private static Dialog sideBar(MainActivity main) {
		// Each call taps the home tab's button again and returns the dialog shown most recently,
		// so callers get a bar opened for their own tap.
		click(main, R.id.first_imgv_qiehuan);
		return ShadowDialog.getLatestDialog();
	}

	/** Taps a row of the side bar; gives the screen it opens, started with that intent. */
	private static <T extends Activity> T start(MainActivity main, int row, Class<T> screen) throws Exception {
		// next takes the started intent from main; the class-name check fails at once if the row
		// opens a different screen.
		sideBar(main).findViewById(row).performClick();
		Intent intent = next(main);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Builds the row at position from the adapter rather than reading a laid-out child view.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Waits only until an adapter is set; row counts are checked by the callers.
	 */
	private static ListView loaded(Activity a, int id) throws InterruptedException {
		ListView list = a.findViewById(id);
		Harness.waitUntil(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void sideBarShowsTheUserOpensItsRowsAndLogsOut() throws Exception {
		MainActivity main = FirstTest.home().get();
		Dialog side = sideBar(main);
		assertEquals("13800000001", ((TextView) side.findViewById(R.id.side_bar_user_phone)).getText().toString());
		int[] rows = {R.id.side_bar_user_selfinfo, R.id.side_bar_user_ll_qrcode, R.id.side_bar_user_ll_account,
				R.id.side_bar_user_ll_agreement, R.id.side_bar_user_ll_ask, R.id.side_bar_user_ll_magic,
				R.id.side_bar_user_ll_about_my, R.id.side_bar_user_ll_share, R.id.side_bar_user_ll_myattention,
				R.id.side_bar_user_ll_qiehuan};
		String[] screens = new String[rows.length];
		for (int i = 0; i < rows.length; i++) {
			// A new bar is opened for every row tap, and each row's started intent is taken before
			// the next tap.
			sideBar(main).findViewById(rows[i]).performClick();
			Intent opened = next(main);
			// Only the simple class name is kept, by dropping everything up to the last dot, so
			// the array below can list plain names.
			screens[i] = opened.getComponent().getShortClassName().replaceAll(".*\\.", "");
			// Row 1 is the QR-code row; its intent must carry islaw as 1.
			if (i == 1) {
				assertEquals("1", opened.getStringExtra("islaw"));
			}
		}
		assertArrayEquals(new String[] {"UserSelfInfo", "MyQrCode", "Account", "MyAgreement", "MyAskList", "MyMagic",
				"AboutMy", "Share", "MyAttentionList", "QiehuanLawyer"}, screens);

		side = sideBar(main);
		side.findViewById(R.id.side_bar_user_bt_exit).performClick();
		// Log-out asks for confirmation; after sure, the stored login id is cleared and the same
		// bar shows the login label with the exit button gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_bt_sure).performClick();
		assertEquals("", new LoginShare(main).getId());
		assertEquals("登录/注册", ((TextView) side.findViewById(R.id.side_bar_user_bt_modify)).getText().toString());
		assertEquals(View.GONE, side.findViewById(R.id.side_bar_user_bt_exit).getVisibility());
		// Logged out, the account row sends the user to LoginActivity.
		sideBar(main).findViewById(R.id.side_bar_user_ll_account).performClick();
		assertEquals("com.yh.zhonglvzhongchou.ui.LoginActivity", next(main).getComponent().getClassName());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void editsTheProfileWithAnUploadedAvatarAndChangesThePassword() throws Exception {
		Backend backend = Harness.backend();
		MainActivity main = FirstTest.home().get();
		// External storage is reported as mounted before the avatar's camera option is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity info = start(main, R.id.side_bar_user_selfinfo, UserSelfInfo.class);
		click(info, R.id.user_selfinfo_modify_ll_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_bt_camera).performClick();
		Intent camera = next(info);
		// The camera intent names its output file in EXTRA_OUTPUT; since no camera app runs under
		// Robolectric, the test writes a 40 by 40 JPEG there itself.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivering RESULT_OK for that intent makes the screen take the photo and start the
		// upload, while its save button stays off.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		assertFalse(info.findViewById(R.id.user_selfinfo_bt_sure).isEnabled()); // no saving before the upload answers
		// head_pic is private, so it is opened with setAccessible; a failed read inside the wait
		// is rethrown as an AssertionError.
		Field uploaded = UserSelfInfo.class.getDeclaredField("head_pic");
		uploaded.setAccessible(true);
		Harness.waitUntil(() -> { // the screen has the upload's answer (it shows none)
			try {
				return !"".equals(uploaded.get(info));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		type(info, R.id.user_selfinfo_edt_nick_name, "张小三");
		// Dialogs are reset so that the later getLatestDialog lookups do not find the photo
		// chooser.
		ShadowDialog.reset();
		click(info, R.id.user_selfinfo_bt_sure);
		assertEquals("修改成功", toast());
		assertTrue(info.isFinishing());
		LoginShare share = new LoginShare(info);
		assertEquals("张小三", share.getUser_name());
		// The saved avatar is a backend URL; reading it back gives exactly the bytes the test
		// wrote, so the file reached the backend unchanged.
		assertTrue(share.getAvatar().startsWith("http://api.example/uploads/head"));
		try (InputStream served = new URL(share.getAvatar()).openStream()) {
			assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
		}
		// The new nick name is stored both in LoginShare and in the backend's user row.
		assertEquals("张小三", backend.find("users", "id", "1").get("user_name").getAsString());

		click(info, R.id.user_selfinfo_modify_ll_passwd);
		Activity pwd = Robolectric.buildActivity(ModifyPwd.class, next(info)).setup().get();
		type(pwd, R.id.modify_pwd_edt_old_pwd, "abc123");
		type(pwd, R.id.modify_pwd_edt_new_pwd, "xyz789");
		// The confirmation field takes the new password again, and it must match the second field.
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz789");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals("密码修改成功", toast());
		assertTrue(pwd.isFinishing());
		Activity qiehuan = start(main, R.id.side_bar_user_ll_qiehuan, QiehuanLawyer.class); // sends the stored, new password
		click(qiehuan, R.id.qiehuan_lawyer_bt_sure);
		Harness.waitUntil(() -> shadowOf(qiehuan).peekNextStartedActivity() != null); // accepted: not yet a lawyer (status 4)
		assertEquals(PreInfo1.class.getName(), next(qiehuan).getComponent().getClassName());
		// The old password is now refused and the new one accepted, which confirms the change was
		// stored in the backend.
		assertFalse(AccountsTest.login("13800000001", "abc123", false).isFinishing());
		assertTrue(AccountsTest.login("13800000001", "xyz789", false).isFinishing());
	}

	@Test
	public void myAgreementsInTheirThreeStates() throws Exception {
		MainActivity main = FirstTest.home().get();
		Activity mine = start(main, R.id.side_bar_user_ll_agreement, MyAgreement.class);
		// pages holds the pager's child indexes; titles gives each page's single agreement title
		// in the same order.
		int[] pages = {0, 1, 2};
		String[] titles = {"房屋租赁合同", "设备买卖合同", "劳动合同"};
		ListView[] lists = new ListView[3];
		View pager = mine.findViewById(R.id.my_agreement_viewPager);
		for (int page : pages) {
			// Every page of the pager has its own list under the same id, so each list is looked
			// up inside that page's child view.
			lists[page] = (ListView) ((android.view.ViewGroup) pager).getChildAt(page).findViewById(R.id.my_agreement_list_lv);
		}
		Harness.waitUntil(() -> lists[0].getAdapter() != null && lists[1].getAdapter() != null && lists[2].getAdapter() != null);
		for (int page : pages) {
			assertEquals(1, lists[page].getAdapter().getCount());
			assertEquals(titles[page], rowText(lists[page], 0, R.id.my_agreement_list_item_tv_title));
		}
		// The first page's row shows its money together with the unpaid state.
		assertEquals("300.00元 未支付", rowText(lists[0], 0, R.id.my_agreement_list_item_tv_money));
	}

	@Test
	public void followedLawyersPurchasesShareAboutAndQrCode() throws Exception {
		Backend backend = Harness.backend();
		MainActivity main = FirstTest.home().get();
		// The follow row goes straight into the backend table before the list screen opens, so the
		// screen loads it on start.
		JsonObject follow = new JsonObject();
		follow.addProperty("uid", "1");
		follow.addProperty("law_id", "101");
		backend.table("follows").add(follow);
		Activity attention = start(main, R.id.side_bar_user_ll_myattention, MyAttentionList.class);
		ListView lawyers = loaded(attention, R.id.my_attention_lv);
		assertEquals("李明律师", rowText(lawyers, 0, R.id.find_lawyer_lawyer_name));
		lawyers.performItemClick(null, 0, 0);
		Intent details = next(attention);
		// Only the simple name of the started class is compared, and the lawyer is passed on by
		// the id extra.
		assertEquals("LawyerDetails", details.getComponent().getClassName().replaceAll(".*\\.", ""));
		assertEquals("101", details.getStringExtra("id"));

		JsonObject bought = new JsonObject(); // a purchase, set by the test: billing never pays here
		for (String[] kv : new String[][] {{"uid", "1"}, {"gid", "chl-77"}, {"title", "中华人民共和国合同法"},
				{"library", "CHL"}, {"ctime", "2016-03-01 10:00"}, {"pay_status", "1"}}) {
			bought.addProperty(kv[0], kv[1]);
		}
		backend.table("purchases").add(bought);
		Activity magic = start(main, R.id.side_bar_user_ll_magic, MyMagic.class);
		ListView records = loaded(magic, R.id.mymagic_lv);
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("中华人民共和国合同法", rowText(records, 0, R.id.magic_lv_item_tv_title));
		records.performItemClick(null, 0, 0);
		Intent record = next(magic);
		// The purchase row's gid and library are passed on to the record screen.
		assertEquals("chl-77", record.getStringExtra("gid"));
		assertEquals("CHL", record.getStringExtra("library"));

		Activity share = start(main, R.id.side_bar_user_ll_share, Share.class);
		// The share screen's friends button is checked with JournalismTest's helper.
		JournalismTest.sendsThroughWeChat(share, R.id.share_wx_friends);

		Activity about = start(main, R.id.side_bar_user_ll_about_my, AboutMy.class);
		click(about, R.id.about_my_return);
		assertTrue(about.isFinishing());

		// MyQrCode is named in full because it lives in the lawyer package, though the user's side
		// bar opens it.
		Activity qr = start(main, R.id.side_bar_user_ll_qrcode, com.yh.zhonglvzhongchou.ui.lawyer.lawself.MyQrCode.class);
		ImageView code = qr.findViewById(R.id.self_qrcode_imgv);
		Harness.waitUntil(() -> code.getDrawable() != null);
		// Showing the code leaves its image in the backend's files under a path with id 1.
		assertTrue(backend.files.containsKey("/qrcode/1.png"));
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void aLawyerUnfollowedElsewhereLeavesTheListOnReturn() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		JsonObject follow = new JsonObject();
		follow.addProperty("uid", "1");
		follow.addProperty("law_id", "101");
		backend.table("follows").add(follow);
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MyAttentionList> screen = Robolectric.buildActivity(MyAttentionList.class).setup();
		ListView lawyers = loaded(screen.get(), R.id.my_attention_lv);
		assertEquals(1, lawyers.getAdapter().getCount());
		// The follow is removed directly in the backend, as if the lawyer had been unfollowed on
		// another screen.
		backend.table("follows").remove(follow);
		// Resuming makes the screen load the list again, which is now empty, so the no-data note
		// is shown.
		screen.pause().resume();
		Harness.waitUntil(() -> screen.get().findViewById(R.id.my_attention_tv_not_data).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the screen is drawn again
		assertEquals(0, lawyers.getChildCount()); // its row is not left on screen
	}

	@Test
	public void walletRechargeStaysUnpaidAndALawyerWithdraws() throws Exception {
		Backend backend = Harness.backend();
		MainActivity main = FirstTest.home().get();
		Activity account = start(main, R.id.side_bar_user_ll_account, Account.class);
		// A user's wallet shows 0.00 and hides the withdraw button.
		assertEquals("0.00", text(account, R.id.user_self_account_tv_account));
		assertEquals(View.GONE, account.findViewById(R.id.user_self_account_bt_get).getVisibility());
		click(account, R.id.user_self_account_bt_recharge);
		Activity recharge = Robolectric.buildActivity(Recharge.class, next(account)).setup().get();
		type(recharge, R.id.recharge_edt_money, "100");
		click(recharge, R.id.recharge_bt_pay);
		Intent pay = next(recharge);
		// The recharge order's id is read from the backend row for uid 1, and that order is then
		// paid by card.
		String order = backend.find("recharges", "uid", "1").get("id").getAsString();
		assertEquals("100", pay.getStringExtra("money"));
		String shown = RechargeQuickTest.payOnCard(pay, order);
		assertTrue(shown, shown.contains("未支付"));
		assertEquals("0", backend.find("recharges", "id", order).get("pay_status").getAsString());
		// A new Account screen still shows 0.00, because the recharge was never paid.
		account = Robolectric.buildActivity(Account.class).setup().get();
		assertEquals("0.00", text(account, R.id.user_self_account_tv_account));

		AccountsTest.login("13900000001", "law123", true); // a lawyer's wallet (opened from the lawyer's side bar)
		account = Robolectric.buildActivity(Account.class).setup().get();
		// The lawyer's wallet shows 1500.00, and its withdraw button is enabled.
		assertEquals("1500.00", text(account, R.id.user_self_account_tv_account));
		assertTrue(account.findViewById(R.id.user_self_account_bt_get).isEnabled());
		click(account, R.id.user_self_account_bt_get);
		Activity withdraw = Robolectric.buildActivity(TiXian.class, next(account)).setup().get();
		assertEquals("1500.00", text(withdraw, R.id.tixian_tv_account));
		fillWithdrawal(withdraw, "200");
		assertEquals("提现申请已提交", toast());
		assertTrue(withdraw.isFinishing());
		click(withdraw, R.id.tixian_bt_history);
		Activity history = Robolectric.buildActivity(TiXianHistory.class, next(withdraw)).setup().get();
		ListView rows = loaded(history, R.id.tixian_history_lv);
		assertEquals("200", rowText(rows, 0, R.id.tixian_history_lv_item_tv_money));
		assertEquals("审核中", rowText(rows, 0, R.id.tixian_history_lv_item_tv_type));
		account = Robolectric.buildActivity(Account.class).setup().get();
		// Withdrawing 200 from 1500.00 leaves 1300.00 on a new Account screen, so the balance
		// drops as soon as the application is made.
		assertEquals("1300.00", text(account, R.id.user_self_account_tv_account));
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void aWithdrawalIsAppliedForOnceWhileItsReplyIsAwaited() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13900000001", "law123", true);
		// TiXian is started with the balance extra it displays.
		Activity withdraw = Robolectric.buildActivity(TiXian.class, new Intent().putExtra("account", "1500.00")).setup().get();
		fillWithdrawal(withdraw, "200");
		assertFalse(withdraw.findViewById(R.id.tixian_bt_apply).isEnabled()); // a second tap finds it off
		assertEquals("提现申请已提交", toast());
		// A single withdrawals row shows that only one request was sent.
		assertEquals(1, backend.table("withdrawals").size());
	}

	/**
	 * Fills name, account and amount, then taps apply; only the amount differs between callers.
	 */
	private static void fillWithdrawal(Activity withdraw, String money) {
		type(withdraw, R.id.tixian_edt_username, "李明");
		type(withdraw, R.id.tixian_edt_epay, "13900000001");
		type(withdraw, R.id.tixian_edt_money, money);
		click(withdraw, R.id.tixian_bt_apply);
	}

	@Test
	public void refusesBadInputWrongPasswordsAnExpiredLoginAndAMissingNetwork() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13900000001", "law123", true);
		Activity withdraw = Robolectric.buildActivity(TiXian.class, new Intent().putExtra("account", "1500.00")).setup().get();
		// With every field empty, the name is checked first; once it is filled, the account field
		// is reported next, so each tap stops at the first empty field.
		click(withdraw, R.id.tixian_bt_apply);
		assertEquals(string(R.string.tixian_username_hint), toast());
		type(withdraw, R.id.tixian_edt_username, "李明");
		click(withdraw, R.id.tixian_bt_apply);
		assertEquals(string(R.string.tixian_epay_hint), toast());
		// Each pair is an amount and the toast it must raise: 1.5 raises the money hint, 50 the
		// tixian_tv text, and 5000, which is above the 1500.00 balance, its own message.
		for (String[] money : new String[][] {{"1.5", string(R.string.tixian_money_hint)}, {"50", string(R.string.tixian_tv)},
				{"5000", "余额不足"}}) {
			fillWithdrawal(withdraw, money[0]);
			assertEquals(money[1], toast());
		}

		AccountsTest.login("13800000001", "abc123", false);
		Activity pwd = Robolectric.buildActivity(ModifyPwd.class).setup().get();
		type(pwd, R.id.modify_pwd_edt_old_pwd, "wrong1");
		type(pwd, R.id.modify_pwd_edt_new_pwd, "xyz789");
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz788");
		click(pwd, R.id.modify_pwd_bt_sure);
		// The mismatched confirmation is reported before the old password is ever checked with the
		// backend.
		assertEquals(string(R.string.password_no_equal), toast());
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz789");
		click(pwd, R.id.modify_pwd_bt_sure);
		// Once both new passwords match, the wrong old one is refused.
		assertEquals("原密码错误", toast());
		Activity info = Robolectric.buildActivity(UserSelfInfo.class).setup().get();
		type(info, R.id.user_selfinfo_edt_nick_name, "");
		click(info, R.id.user_selfinfo_bt_sure);
		assertEquals("昵称不能为空", toast());

		// Replacing the stored token makes the app's saved login stale, so the next screen's
		// request is refused and the user is sent to LoginActivity.
		backend.find("users", "id", "1").addProperty("token", "logged-in-elsewhere");
		Activity account = Robolectric.buildActivity(Account.class).setup().get();
		assertEquals("您的账户已在另一端登录", toast());
		assertEquals("com.yh.zhonglvzhongchou.ui.LoginActivity", next(account).getComponent().getClassName());

		Harness.networkDown(true);
		Robolectric.buildActivity(MyAttentionList.class).setup();
		assertEquals(string(R.string.network_error), toast());
		Activity recharge = Robolectric.buildActivity(Recharge.class).setup().get();
		// With the network down, an empty amount is still refused locally before any request,
		// while a whole amount reaches the network and fails.
		click(recharge, R.id.recharge_bt_pay);
		assertEquals("请输入整元的充值金额", toast());
		type(recharge, R.id.recharge_edt_money, "100");
		click(recharge, R.id.recharge_bt_pay);
		assertEquals(string(R.string.network_error), toast());
	}
}

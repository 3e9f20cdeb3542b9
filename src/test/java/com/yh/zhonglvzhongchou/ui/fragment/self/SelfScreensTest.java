/*
 * Drives the older profile screens of a signed-in user through Robolectric and checks both what
 * each screen shows and what the backend stored. Each test builds an activity, feeds it input
 * through the shared click, type and toast helpers, then reads the backend's tables. setUp takes a
 * fresh backend handle and signs in 13800000001 before every test, so the screens read that
 * account from the login store. The first test chains the head image upload, the profile save and
 * the password change, so each later step relies on what the earlier one left in the login store
 * and the backend.
 */
package com.yh.zhonglvzhongchou.ui.fragment.self;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest.loaded;
import static com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest.opens;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest;
import com.yh.zhonglvzhongchou.ui.fragment.self.info.ModifyPwd;
import com.yh.zhonglvzhongchou.util.LoginShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The older profile pages: profile with head image, password, balance, followed lawyers, feedback. */
@RunWith(AppTestRunner.class)
public class SelfScreensTest {
	/**
	 * Backend handle set in setUp; tests seed its tables (follows, lawyers) and read back what the
	 * screens wrote (users, feedback).
	 */
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// Obtained before logging in, so the account the login uses is the one this handle later
		// reads.
		backend = Harness.backend();
		login("13800000001", "abc123", false);
	}

	@Test
	public void editsTheProfileWithAHeadImageAndChangesThePassword() throws Exception {
		// Marks external storage as mounted before the camera is chosen, since the camera intent
		// carries a file uri that the test writes into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity info = Robolectric.buildActivity(SelfInfo.class).setup().get();
		assertEquals("张三", text(info, R.id.selfinfo_tv_nick_name));
		assertEquals("13800000001", text(info, R.id.selfinfo_tv_phonenum));
		click(info, R.id.selfinfo_modify_ll_head);
		ShadowDialog.getLatestDialog().findViewById(R.id.reg_bt_camera).performClick();
		Intent camera = next(info);
		// Plays the camera: writes a 40x40 JPEG at quality 90 into the file the app asked the
		// camera to fill, and answers RESULT_OK with no data intent, so the app must read the
		// picture from that file.
		try (FileOutputStream out = new FileOutputStream(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle(); // the picture is laid out and goes up
		assertFalse(info.findViewById(R.id.selfinfo_bt_sure).isEnabled()); // no saving before the upload answers
		// Reflection reads the private head_pic field, which the wait below treats as pending
		// while it equals the empty string.
		Field uploaded = SelfInfo.class.getDeclaredField("head_pic");
		uploaded.setAccessible(true);
		Harness.waitUntil(() -> { // the screen has the upload's answer (it shows none)
			try {
				return !"".equals(uploaded.get(info));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		// Saving only after head_pic is set means the request carries the uploaded avatar.
		click(info, R.id.selfinfo_bt_sure);
		assertEquals("修改成功", toast());
		assertTrue(info.isFinishing());
		// The avatar URL kept in the login store must equal the users row's avatar and must be
		// served with a non-empty body, which ties the upload, the save and the file store
		// together.
		String head = new LoginShare(info).getHeadPic();
		assertEquals(head, backend.find("users", "id", "1").get("avatar").getAsString());
		try (InputStream served = new URL(head).openStream()) {
			assertTrue(served.readAllBytes().length > 0);
		}

		click(info, R.id.selfinfo_modify_ll_passwd);
		// ModifyPwd is built from the intent SelfInfo started, so any extras it carries reach the
		// screen.
		Activity pwd = Robolectric.buildActivity(ModifyPwd.class, next(info)).setup().get();
		// The four submissions hit one error at a time: a new password the form rule rejects, a
		// mismatched repeat, a wrong old password, then a valid change; each try keeps the earlier
		// fields so that only one check fails.
		type(pwd, R.id.modify_pwd_edt_old_pwd, "abc123");
		type(pwd, R.id.modify_pwd_edt_new_pwd, "xyz");
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals(string(R.string.password_form_error), toast());
		type(pwd, R.id.modify_pwd_edt_new_pwd, "xyz789");
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz788");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals(string(R.string.password_no_equal), toast());
		type(pwd, R.id.modify_pwd_edt_old_pwd, "abc999");
		type(pwd, R.id.modify_pwd_edt_old_pwd_again, "xyz789");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals("原密码错误", toast());
		type(pwd, R.id.modify_pwd_edt_old_pwd, "abc123");
		click(pwd, R.id.modify_pwd_bt_sure);
		assertEquals("密码修改成功", toast());
		click(Robolectric.buildActivity(SelfInfo.class).setup().get(), R.id.selfinfo_bt_sure); // sends the stored password
		assertEquals("修改成功", toast());
		// The old password must no longer sign in (the login screen stays open), while the new one
		// does (it finishes).
		assertFalse(AccountsTest.login("13800000001", "abc123", false).isFinishing());
		assertTrue(AccountsTest.login("13800000001", "xyz789", false).isFinishing());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void showsTheBalanceFollowedLawyersAndTakesFeedback() throws Exception {
		Activity account = Robolectric.buildActivity(Account.class).setup().get();
		// A fresh account shows a zero balance with two decimals and the 元 suffix.
		assertEquals("0.00元", text(account, R.id.self_account_tv_account));
		click(account, R.id.self_account_bt_recharge);
		assertEquals("com.yh.zhonglvzhongchou.ui.user.self.Recharge", next(account).getComponent().getClassName());

		Activity none = Robolectric.buildActivity(Attention.class).setup().get();
		// Before any follows row exists the empty-state view must appear; the wait covers the list
		// loading asynchronously.
		Harness.waitUntil(() -> none.findViewById(R.id.attention_tv_not_data).getVisibility() == View.VISIBLE);
		// Two follows rows for user 1 are seeded only after the empty screen was checked, so a
		// second Attention instance is built to load them.
		for (String law : new String[] {"101", "102"}) {
			backend.table("follows").add(JsonParser.parseString("{\"uid\":\"1\",\"law_id\":\"" + law + "\"}"));
		}
		Activity attention = Robolectric.buildActivity(Attention.class).setup().get();
		ListView lawyers = loaded(attention, R.id.attention_lv, 2);
		// Row 1 is law_id 102; its name and first specialty come from the lawyers table, and
		// tapping it must pass on 102.
		assertEquals("王芳律师", FindLawyersTest.text(row(lawyers, 1), R.id.self_attention_name));
		assertEquals("商标", FindLawyersTest.text(row(lawyers, 1), R.id.self_attention_goodat_lawyer2));
		assertEquals("102", opens(attention, lawyers, 1));

		Activity feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
		type(feedback, R.id.feedback_edt_content, "希望增加夜间咨询。");
		click(feedback, R.id.feedback_bt_submit);
		assertEquals("感谢您的反馈", toast());
		assertTrue(feedback.isFinishing());
		// The first feedback row holds the typed text unchanged, Chinese punctuation included.
		assertEquals("希望增加夜间咨询。", backend.table("feedback").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void listsAFollowedLawyerWithoutSpecialties() throws Exception {
		// Blanking good_at on lawyer 102 tests the empty-specialty case: the row still lists the
		// lawyer but hides the first specialty view.
		backend.find("lawyers", "id", "102").addProperty("good_at", "");
		backend.table("follows").add(JsonParser.parseString("{\"uid\":\"1\",\"law_id\":\"102\"}"));
		ListView lawyers = loaded(Robolectric.buildActivity(Attention.class).setup().get(), R.id.attention_lv, 1);
		assertEquals("王芳律师", FindLawyersTest.text(row(lawyers, 0), R.id.self_attention_name));
		assertEquals(View.GONE, row(lawyers, 0).findViewById(R.id.self_attention_goodat_lawyer1).getVisibility());
	}
}

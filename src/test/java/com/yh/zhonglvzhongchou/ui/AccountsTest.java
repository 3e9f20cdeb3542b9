package com.yh.zhonglvzhongchou.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.user.self.SideBarUser;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.wxapi.WXEntryActivity;
import com.yh.zhonglvzhongchou.util.LoginShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Accounts: log in, register, reset the password, third-party sign-in, bind a phone. */
@RunWith(AppTestRunner.class)
public class AccountsTest {
	/**
	 * Reset to its seed before each test; tests look up its records (users, lawyers, sms) to
	 * compare with what the app saved.
	 */
	private Backend backend;
	/**
	 * Built on the test's application, so it reads the login data the activities wrote during this
	 * test.
	 */
	private LoginShare share;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, not once per class: otherwise a test's registrations, password
		// changes or downed network would reach the next test.
		backend = Harness.backend();
		share = new LoginShare(RuntimeEnvironment.getApplication());
	}

	/**
	 * Replaces the whole text of the field; an empty string clears it, which the empty-password
	 * and empty-name cases rely on.
	 */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Goes through the view's click listener as a tap would; whatever request the listener starts
	 * answers later, on the main looper.
	 */
	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Waits until a toast shows, and gives its text. */
	public static String toast() throws InterruptedException {
		// waitUntil idles the main looper each round, so a toast posted when a background request
		// answers gets shown.
		Harness.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast().toString();
		// Cleared so the next call waits for a new toast; without this, two steps ending in the
		// same message would both pass on the first toast.
		ShadowToast.reset();
		return text;
	}

	public static String string(int id) {
		// Resolves against the app's own resources, so the assertions follow the same strings the
		// screens show.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Whether a TextView under the view shows the text. */
	public static boolean shows(View view, String text) {
		// Only an exact match of the whole text counts; a TextView holding the text among other
		// words does not.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		// Searches depth-first through the children and stops at the first match anywhere below.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		// Reached by a view that is not a match, or a group with no match below it.
		return false;
	}

	/** Logs in from LoginActivity; gives the screen once it has finished or shown a message. */
	public static LoginActivity login(String phone, String password, boolean lawyer) throws InterruptedException {
		// A new LoginActivity on every call, so repeated logins in one test start from empty
		// fields.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (lawyer) {
			// The box must be checked before submitting; the lawyer test then finds the account in
			// LawLoginShare.
			click(login, R.id.login_cb_lawyer);
		}
		type(login, R.id.login_edt_phonenum, phone);
		type(login, R.id.login_edt_password, password);
		// Cleared before submitting, because a successful login finishes the screen and need not
		// show a toast, so an older toast would end the wait too early.
		ShadowToast.reset();
		click(login, R.id.login_bt_log);
		// Either outcome ends the wait: the screen finishes on success or shows a message on
		// failure. The caller checks which one happened.
		Harness.waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	/** Asks for a verification code for the phone on a screen; gives the code the text message carried. */
	private String requestCode(Activity a, int phoneId, int buttonId, String phone) throws InterruptedException {
		type(a, phoneId, phone);
		click(a, buttonId);
		// The sent message must come first, so that the backend already holds the code that is
		// read next.
		assertEquals("验证码已发送", toast());
		// The code is whatever the backend generated, taken from its sms record for this mobile,
		// so the test never depends on a fixed value.
		return backend.find("sms", "mobile", phone).get("code").getAsString();
	}

	@Test
	public void userLogsInWithPhoneAndPassword() throws Exception {
		// A wrong password first: the screen stays open and the toast gives the reason.
		LoginActivity login = login("13800000001", "wrong1", false);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		// With the seeded password the screen finishes, and LoginShare holds the user's id, name
		// and current backend token, with both lawyer flags at 0.
		login = login("13800000001", "abc123", false);
		assertTrue(login.isFinishing());
		assertEquals("1", share.getId());
		assertEquals("张三", share.getUser_name());
		assertEquals(backend.find("users", "id", "1").get("token").getAsString(), share.getToken());
		assertEquals("0", share.getIs_law());
		assertEquals("0", share.getChange());
	}

	@Test
	public void lawyerLoginSwitchesMainToTheLawyerRole() throws Exception {
		// Main is opened and paused first, so that its resume after the lawyer login can act on
		// the role change.
		ActivityController<MainActivity> main = MainActivityTest.openMain();
		main.pause();
		assertTrue(login("13900000001", "law123", true).isFinishing());
		LawLoginShare lawyer = new LawLoginShare(RuntimeEnvironment.getApplication());
		assertEquals("101", lawyer.getId());
		assertEquals(backend.find("lawyers", "id", "101").get("token").getAsString(), lawyer.getToken());
		// A lawyer login also sets the user-side flags Change, Is_law and QieHuan to 1.
		assertEquals("1", share.getChange());
		assertEquals("1", share.getIs_law());
		assertEquals("1", share.getQieHuan());

		// Resuming main consumes the switch flag and puts QieHuan back to 0.
		main.resume();
		assertEquals("0", share.getQieHuan());
	}

	@Test
	public void registersAUserAndALawyerWhoCanThenLogIn() throws Exception {
		// The same flow runs twice with the same phone, once as a user and once as a lawyer; the
		// test expects both registrations to succeed.
		for (boolean lawyer : new boolean[] {false, true}) {
			RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
			if (lawyer) {
				click(reg, R.id.reg_cb_lawyer);
			}
			String code = requestCode(reg, R.id.reg_phonenum, R.id.reg_bt_yzm, "13700000009");
			type(reg, R.id.reg_yzm, code);
			type(reg, R.id.reg_password, "pass99");
			type(reg, R.id.reg_again_password, "pass99");
			type(reg, R.id.reg_name, "王五");
			click(reg, R.id.reg_bt_submit);
			assertEquals("注册成功", toast());
			assertTrue(reg.isFinishing());
			// A fresh login shows that the account exists with the password that was typed.
			assertTrue(login("13700000009", "pass99", lawyer).isFinishing());
		}
		// Any /api/ request to a *.example host sent over plain http would be listed here.
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void registrationRefusesATakenPhoneAWrongCodeAndBadInput() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		// Only seven digits: refused before any code is sent, with the phone-format message.
		type(reg, R.id.reg_phonenum, "1380000");
		click(reg, R.id.reg_bt_yzm);
		assertEquals(string(R.string.phonenum_form_error), toast());

		String code = requestCode(reg, R.id.reg_phonenum, R.id.reg_bt_yzm, "13800000001");
		// A code that cannot match: 1234 is used unless the real code happens to be 1234, in which
		// case 4321 is used.
		type(reg, R.id.reg_yzm, code.equals("1234") ? "4321" : "1234");
		type(reg, R.id.reg_password, "pass99");
		type(reg, R.id.reg_again_password, "pass99");
		type(reg, R.id.reg_name, "王五");
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.yzm_error), toast());

		type(reg, R.id.reg_yzm, code);
		// Each step fixes the previous error and introduces one new one, so each toast shows the
		// next check the screen makes once the earlier ones pass.
		type(reg, R.id.reg_again_password, "pass98");
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.password_no_equal), toast());

		type(reg, R.id.reg_again_password, "pass99");
		type(reg, R.id.reg_name, "");
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.name_no_null), toast());

		type(reg, R.id.reg_name, "王五");
		click(reg, R.id.reg_bt_submit);
		// With every field valid, the refusal can only come from the backend: this phone is
		// already registered as a user in the seed.
		assertEquals("该手机号已注册", toast());
		assertFalse(reg.isFinishing());

		// The proxy port now points at a closed socket, so the submit fails to connect and the
		// screen shows its network-error string.
		Harness.networkDown(true);
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.network_error), toast());
	}

	@Test
	public void registrationTakesACodeOnlyForThePhoneItWasSentToAndNoEmptyPassword() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		type(reg, R.id.reg_phonenum, "13700000008");
		// No code was ever sent to this phone, so any code, here 0, is wrong.
		type(reg, R.id.reg_yzm, "0");
		type(reg, R.id.reg_password, "pass99");
		type(reg, R.id.reg_again_password, "pass99");
		type(reg, R.id.reg_name, "王五");
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.yzm_error), toast());

		// A real code, but sent to ...009 and then submitted with ...008.
		String code = requestCode(reg, R.id.reg_phonenum, R.id.reg_bt_yzm, "13700000009");
		type(reg, R.id.reg_phonenum, "13700000008");
		type(reg, R.id.reg_yzm, code);
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.yzm_error), toast());

		type(reg, R.id.reg_phonenum, "13700000009");
		// Two empty passwords are equal, yet they are still refused with the not-equal message.
		type(reg, R.id.reg_password, "");
		type(reg, R.id.reg_again_password, "");
		click(reg, R.id.reg_bt_submit);
		assertEquals(string(R.string.password_no_equal), toast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void readsTheUserAndTheLawyerAgreementFromRegistration() throws Exception {
		RegActivity reg = Robolectric.buildActivity(RegActivity.class).setup().get();
		click(reg, R.id.reg_ll_xieyi);
		// The agreement opens straight from the click with no request, so it is read without
		// waiting.
		Intent user = shadowOf(reg).getNextStartedActivity();
		assertEquals(XieYi.class.getName(), user.getComponent().getClassName());
		// The lawyer box changes which agreement the same row opens.
		click(reg, R.id.reg_cb_lawyer);
		click(reg, R.id.reg_ll_xieyi);
		Intent lawyer = shadowOf(reg).getNextStartedActivity();
		assertEquals(XieYiLaw.class.getName(), lawyer.getComponent().getClassName());

		// Built from the intents registration started, so each opens exactly as it would from
		// there.
		XieYi xieyi = Robolectric.buildActivity(XieYi.class, user).setup().get();
		assertTrue(shows(xieyi.getWindow().getDecorView(), string(R.string.xieyi_text)));
		click(xieyi, R.id.xieyi_imgv_return);
		assertTrue(xieyi.isFinishing());
		XieYiLaw xieyiLaw = Robolectric.buildActivity(XieYiLaw.class, lawyer).setup().get();
		assertTrue(shows(xieyiLaw.getWindow().getDecorView(), string(R.string.xieyi_law_text)));
		click(xieyiLaw, R.id.xieyi_law_imgv_return);
		assertTrue(xieyiLaw.isFinishing());
	}

	@Test
	public void resetsThePassword() throws Exception {
		ForgetPasswdActivity forget = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
		String code = requestCode(forget, R.id.forget_phonenum, R.id.forget_bt_yzm, "13800000001");
		type(forget, R.id.forget_yzm, code);
		type(forget, R.id.forget_new_password, "new456");
		type(forget, R.id.forget_new_again_password, "new456");
		click(forget, R.id.forget_bt_submit);
		assertEquals("密码已重置", toast());
		assertTrue(forget.isFinishing());

		// The old password is refused and the new one works, so the reset reached the backend.
		assertFalse(login("13800000001", "abc123", false).isFinishing());
		assertTrue(login("13800000001", "new456", false).isFinishing());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}

	@Test
	public void passwordResetTakesACodeOnlyForThePhoneItWasSentToAndNoEmptyPassword() throws Exception {
		ForgetPasswdActivity forget = Robolectric.buildActivity(ForgetPasswdActivity.class).setup().get();
		type(forget, R.id.forget_phonenum, "13800000001");
		// Code 0 with no code sent to any phone.
		type(forget, R.id.forget_yzm, "0");
		type(forget, R.id.forget_new_password, "new456");
		type(forget, R.id.forget_new_again_password, "new456");
		click(forget, R.id.forget_bt_submit);
		assertEquals(string(R.string.yzm_error), toast());

		// A code sent to another phone, then submitted with the seeded user's phone.
		String code = requestCode(forget, R.id.forget_phonenum, R.id.forget_bt_yzm, "13600000001");
		type(forget, R.id.forget_phonenum, "13800000001");
		type(forget, R.id.forget_yzm, code);
		click(forget, R.id.forget_bt_submit);
		assertEquals(string(R.string.yzm_error), toast());

		// A fresh code for the right phone, so the empty passwords are the only error left.
		code = requestCode(forget, R.id.forget_phonenum, R.id.forget_bt_yzm, "13800000001");
		type(forget, R.id.forget_yzm, code);
		type(forget, R.id.forget_new_password, "");
		type(forget, R.id.forget_new_again_password, "");
		click(forget, R.id.forget_bt_submit);
		assertEquals(string(R.string.password_no_equal), toast());
		assertFalse(forget.isFinishing());
		// Nothing changed: the seeded password still logs in.
		assertTrue(login("13800000001", "abc123", false).isFinishing());
	}

	/**
	 * Signs in from LoginActivity's QQ or WeChat button (WeChat answers through WXEntryActivity); gives the
	 * BinDingPhone screen it opens for an account with no phone, or null once it has logged in.
	 */
	private Intent signIn(LoginActivity login, int button) throws InterruptedException {
		click(login, button);
		Activity answered = login;
		// The WeChat button only starts another screen; WXEntryActivity, built from that intent,
		// carries on the sign-in, so the result is awaited there. QQ's result comes back to
		// LoginActivity itself.
		if (button == R.id.login_imgv_san_wechat) {
			Intent wx = next(login);
			answered = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		}
		// Copied into an effectively final local so the lambda can use it.
		Activity from = answered;
		// A started screen means binding is needed; finishing means the account logged in.
		Harness.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null || from.isFinishing());
		Intent bind = shadowOf(from).getNextStartedActivity();
		// Null when the activity finished without starting a screen.
		if (bind != null) {
			assertEquals(BinDingPhone.class.getName(), bind.getComponent().getClassName());
		}
		return bind;
	}

	/** Binds the phone on BinDingPhone, which logs the account in; the sign-in screen then closes. */
	private void bindPhone(ActivityController<LoginActivity> login, Intent open, String phone) throws Exception {
		BinDingPhone bind = Robolectric.buildActivity(BinDingPhone.class, open).setup().get();
		String code = requestCode(bind, R.id.binding_phonenum, R.id.binding_bt_yzm, phone);
		type(bind, R.id.binding_yzm, code);
		type(bind, R.id.binding_password, "qq1234");
		// Mismatched passwords first: refused, and the binding does not finish.
		type(bind, R.id.binding_again_password, "qq4321");
		click(bind, R.id.binding_bt_submit);
		assertEquals(string(R.string.password_no_equal), toast());
		type(bind, R.id.binding_again_password, "qq1234");
		click(bind, R.id.binding_bt_submit);
		// A successful binding logs the account in and then closes BinDingPhone.
		Harness.waitUntil(bind::isFinishing);
		assertEquals(phone, share.getMobile());
		login.pause().resume(); // back from binding: the sign-in screen closes
		assertTrue(login.get().isFinishing());
	}

	@Test
	public void qqSignInMakesTheAccountBindsAPhoneThenLogsStraightIn() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// The first QQ sign-in creates an account with an empty mobile, so the binding screen
		// opens.
		Intent bind = signIn(login.get(), R.id.login_imgv_san_qq);
		JsonObject account = backend.find("users", "quid", share.getQUid());
		assertEquals("", account.get("mobile").getAsString());
		bindPhone(login, bind, "13600000009");
		assertEquals(account.get("id").getAsString(), share.getId());
		// The user side bar, built fresh, shows the name of the account that signed in with QQ.
		SideBarUser bar = new SideBarUser(RuntimeEnvironment.getApplication(), 800, null);
		bar.show();
		assertEquals(account.get("user_name").getAsString(), ((TextView) bar.findViewById(R.id.side_bar_user_name)).getText().toString());
		// Another user logs in meanwhile, so the second QQ sign-in has to switch back to the QQ
		// account by itself.
		assertTrue(login("13800000001", "abc123", false).isFinishing());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Null because the account now has a phone: it logs in with no binding screen.
		assertEquals(null, signIn(again, R.id.login_imgv_san_qq));
		assertEquals(account.get("id").getAsString(), share.getId());
	}

	@Test
	public void qqOrWechatSignInWithTheNetworkDownSaysSoAndKeepsTheSignInScreen() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// Down before the click, so the QQ sign-in's request fails.
		Harness.networkDown(true);
		click(login.get(), R.id.login_imgv_san_qq);
		assertEquals(string(R.string.network_error), toast());
		// The latest dialog is no longer showing once the failure has been reported.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Paused and resumed as when coming back to it; no login happened, so it stays open.
		login.pause().resume();
		assertFalse(login.get().isFinishing());

		click(login.get(), R.id.login_imgv_san_wechat); // WeChat answers with a code; its token request fails
		WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class, next(login.get())).setup().get();
		// WXEntryActivity finishes even though its token request failed.
		Harness.waitUntil(wechat::isFinishing);
		assertEquals(string(R.string.network_error), toast());
		login.pause().resume();
		assertFalse(login.get().isFinishing());
	}

	@Test
	public void wechatSignInGetsTheTokenAndProfileThenBindsAPhoneAndLogsIn() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Intent bind = signIn(login.get(), R.id.login_imgv_san_wechat);
		// The account the first WeChat sign-in made, found by the uid LoginShare stored.
		JsonObject account = backend.find("users", "wxuid", share.getWxUid());
		// A new WeChat account gets the default name prefix shown here.
		assertTrue(account.get("user_name").getAsString().startsWith("微信用户"));
		bindPhone(login, bind, "13600000008");
		assertEquals(account.get("id").getAsString(), share.getId());

		assertTrue(login("13800000001", "abc123", false).isFinishing());
		ActivityController<LoginActivity> again = Robolectric.buildActivity(LoginActivity.class).setup();
		// The second WeChat sign-in logs straight in, with no binding.
		assertEquals(null, signIn(again.get(), R.id.login_imgv_san_wechat));
		assertEquals(account.get("id").getAsString(), share.getId());
		// On resume, LoginActivity closes because the account is logged in.
		again.pause().resume();
		assertTrue(again.get().isFinishing());
		assertEquals("[]", Harness.cleartext().toString()); // the app's backend is reached over TLS
	}
}

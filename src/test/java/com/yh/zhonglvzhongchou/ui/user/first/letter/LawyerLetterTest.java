/*
 * Orders a lawyer's letter. LawyerLetter takes the receiver's name, company and reason with the
 * sender's name and phone, creates an order in the letters table and starts LawyerLetterPay with
 * its order_id. WeChat pay is refused there, and paying by card leaves the order unpaid. An outage
 * or a login from another device must stop the submit without creating an order.
 */
package com.yh.zhonglvzhongchou.ui.user.first.letter;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LawyerLetterTest {

	private static Activity fillIn() {
		// Fills all five fields but does not submit, so each test decides when, and with what
		// network, the submit happens.
		Activity letter = Robolectric.buildActivity(LawyerLetter.class).setup().get();
		type(letter, R.id.lawyer_letter_edt_name, "王五");
		type(letter, R.id.lawyer_letter_edt_company, "某贸易公司");
		type(letter, R.id.lawyer_letter_edt_reason, "拖欠货款");
		type(letter, R.id.lawyer_letter_send_edt_name, "张三");
		type(letter, R.id.lawyer_letter_send_edt_phone, "13800000001");
		return letter;
	}

	@Test
	public void ordersALawyersLetterWhosePaymentStaysUnpaid() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		Activity letter = fillIn();
		click(letter, R.id.lawyer_letter_bt_submit);
		// Submitting finishes the form and starts the pay screen; the order_id extra is the id of
		// the letters row that holds the typed fields.
		Intent pay = next(letter);
		assertTrue(letter.isFinishing());
		String orderId = pay.getStringExtra("order_id");
		JsonObject order = backend.find("letters", "id", orderId);
		assertEquals("王五", order.get("receive_name").getAsString());
		assertEquals("拖欠货款", order.get("reason").getAsString());

		Activity payScreen = Robolectric.buildActivity(LawyerLetterPay.class, pay).setup().get();
		// The pay screen shows 500.00元; choosing WeChat and recharging only shows a toast, and
		// electronic pay then runs RechargeQuickTest's card flow, whose shown text must say unpaid
		// while pay_status stays "0".
		assertEquals("500.00元", text(payScreen, R.id.justice_self_pay_tv_money));
		// WeChat pay is not available
		click(payScreen, R.id.justice_self_pay_ll_wechat);
		click(payScreen, R.id.justice_self_pay_bt_recharge);
		assertEquals("微信支付暂不可用, 请选择电子支付", toast());
		click(payScreen, R.id.justice_self_pay_ll_epay);
		String shown = RechargeQuickTest.payByCard(payScreen, orderId);
		assertTrue(shown, shown.contains("未支付"));
		assertEquals("0", order.get("pay_status").getAsString());
	}

	@Test
	public void aFailedNetworkOrALoginFromElsewhereStopsTheOrder() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		Activity letter = fillIn();
		Harness.networkDown(true);
		click(letter, R.id.lawyer_letter_bt_submit);
		assertEquals(letter.getString(R.string.network_error), toast());
		Harness.networkDown(false);
		// The replaced token is taken as a login from elsewhere; the letters table must stay empty
		// after both failed submits.
		backend.find("users", "id", "1").addProperty("token", "another-device");
		click(letter, R.id.lawyer_letter_bt_submit);
		assertEquals("您的账户已在另一端登录", toast());
		assertEquals(LoginActivity.class.getName(), next(letter).getComponent().getClassName());
		assertEquals(0, backend.table("letters").size());
	}
}

/*
 * Tests the contract-drafting order: fillIn builds WriteAgreement and fills the title, the type
 * picker, both parties and the requirements, and each test then submits. Signed in, the submit
 * starts the pay screen with an order id. The test then checks that order's row in the backend's
 * contracts table, opens WriteAgreementPay with the same intent, pays through
 * RechargeQuickTest.payByCard and checks that the order stays unpaid. Signed out, the submit asks
 * the user to log in and finishes the screen.
 */
package com.yh.zhonglvzhongchou.ui.user.first.agreement;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.pick;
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
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class WriteAgreementTest {

	private static Activity fillIn() throws Exception {
		Activity write = Robolectric.buildActivity(WriteAgreement.class).setup().get();
		type(write, R.id.write_agreement_edt_title, "设备采购合同");
		// Option 1 of the type picker is the one the first test expects to read back as 合同纠纷.
		pick(write.findViewById(R.id.write_agreement_ll_type), 1);
		type(write, R.id.write_agreement_edt_a_name, "甲公司");
		type(write, R.id.write_agreement_edt_b_name, "乙公司");
		type(write, R.id.write_agreement_edt_need, "分三期付款");
		return write;
	}

	@Test
	public void ordersAContractDraftWhosePaymentStaysUnpaid() throws Exception {
		Backend backend = Harness.backend();
		AccountsTest.login("13800000001", "abc123", false);
		Activity write = fillIn();
		assertEquals("合同纠纷", text(write, R.id.write_agreement_tv_type));
		click(write, R.id.write_agreement_bt_submit);
		// next gives the intent the submit started; it is later handed unchanged to
		// WriteAgreementPay.
		Intent pay = next(write);
		String orderId = pay.getStringExtra("order_id");
		JsonObject order = backend.find("contracts", "id", orderId);
		assertEquals("设备采购合同", order.get("title").getAsString());
		assertEquals("合同纠纷", order.get("type").getAsString());
		assertEquals("分三期付款", order.get("desc").getAsString());
		// uid 1 is the backend id of the account logged in above.
		assertEquals("1", order.get("uid").getAsString());

		Activity payScreen = Robolectric.buildActivity(WriteAgreementPay.class, pay).setup().get();
		// The pay screen shows the order's price to two decimals.
		assertEquals("300.00元", text(payScreen, R.id.justice_self_pay_tv_money));
		String shown = RechargeQuickTest.payByCard(payScreen, orderId);
		// The text payByCard returns is passed as the assertion message, so a failure shows what
		// the screen reported.
		assertTrue(shown, shown.contains("未支付") && shown.contains("orderId:" + orderId));
		// After the card payment the stored order still has pay_status 0.
		assertEquals("0", order.get("pay_status").getAsString());
	}

	@Test
	public void aLoggedOutUserIsToldToLogInAndTheScreenCloses() throws Exception {
		Harness.backend();
		Activity write = fillIn();
		// With no login the submit is refused with a toast and the screen finishes, rather than
		// opening another screen.
		click(write, R.id.write_agreement_bt_submit);
		assertEquals("请先登录", toast());
		assertTrue(write.isFinishing());
	}
}

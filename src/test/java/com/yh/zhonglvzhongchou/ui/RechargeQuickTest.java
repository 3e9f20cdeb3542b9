/*
 * Tests RechargeQuick, the bank-card form, and lends payByCard and payOnCard to other tests that
 * have to pay an order. A payment clicks the pay screen's recharge button and checks that the
 * started intent carries the order as trade_no. It then fills and submits the card form, builds
 * QuickPayActivity from the intent that form started, and feeds that activity's result code and
 * data back to RechargeQuick through receiveResult. The toast that follows is returned as the
 * outcome. The other tests check that a cancelled quick pay leaves the form open, and that the
 * form refuses empty or short fields without starting anything.
 */
package com.yh.zhonglvzhongchou.ui;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.pick;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dallanex.quickpay.QuickPayActivity;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

/** Paying by bank card through quick pay, which is billing here: it always answers unpaid. */
@RunWith(AppTestRunner.class)
public class RechargeQuickTest {

	/**
	 * Picks the entry at index 1 of the bank chooser, then types the name, card, phone and ID
	 * fields. The values pass the form's checks, while the refusal test shows shorter card and
	 * phone numbers failing.
	 */
	private static void fillCard(Activity pay) throws InterruptedException {
		pick(pay.findViewById(R.id.recharge_quick_tv_bank), 1);
		type(pay, R.id.recharge_quick_edt_username, "张三");
		type(pay, R.id.recharge_quick_edt_cardnum, "6222020200112233445");
		type(pay, R.id.recharge_quick_edt_phonenum, "13800000001");
		type(pay, R.id.recharge_quick_edt_idcard, "110101199001011234");
	}

	/**
	 * Pays an order from its pay screen by bank card: RechargeQuick takes the order as its trade number and starts the
	 * quick-pay control, whose answer Android hands back to RechargeQuick while it is still open. Gives what it shows.
	 */
	public static String payByCard(Activity payScreen, String orderId) throws Exception {
		// next gives the intent the pay screen started, which payOnCard requires to target
		// RechargeQuick.
		click(payScreen, R.id.justice_self_pay_bt_recharge);
		return payOnCard(next(payScreen), orderId);
	}

	/** Pays the order on RechargeQuick as the intent opens it, by bank card; gives what it shows. */
	public static String payOnCard(Intent open, String orderId) throws Exception {
		assertEquals(RechargeQuick.class.getName(), open.getComponent().getClassName());
		assertEquals(orderId, open.getStringExtra("trade_no"));
		// setup runs create, start and resume, so the form takes clicks and typing straight away.
		Activity card = Robolectric.buildActivity(RechargeQuick.class, open).setup().get();
		fillCard(card);
		assertEquals("中国建设银行", ((TextView) card.findViewById(R.id.recharge_quick_tv_bank)).getText().toString());
		click(card, R.id.recharge_quick_bt_finish);
		Intent control = next(card);
		assertEquals(QuickPayActivity.class.getName(), control.getComponent().getClassName());
		Activity quickPay = Robolectric.buildActivity(QuickPayActivity.class, control).setup().get();
		assertFalse("the pay screen must stay open for the answer", card.isFinishing());
		// The result code and data are whatever QuickPayActivity set during its own setup, passed
		// back unchanged, as Android would on its return.
		shadowOf(card).receiveResult(control, shadowOf(quickPay).getResultCode(), shadowOf(quickPay).getResultIntent());
		// The caller asserts on the toast RechargeQuick shows for that result.
		return toast();
	}

	@Test
	public void backingOutOfQuickPayLeavesThePayScreenOpen() throws Exception {
		Harness.backend();
		Activity card = Robolectric.buildActivity(RechargeQuick.class, new Intent().putExtra("trade_no", "1001")).setup().get();
		fillCard(card);
		click(card, R.id.recharge_quick_bt_finish);
		// RESULT_CANCELED with null data stands for the user backing out of quick pay.
		shadowOf(card).receiveResult(next(card), Activity.RESULT_CANCELED, null);
		assertFalse(card.isFinishing());
	}

	@Test
	public void refusesACardFormWithAFieldMissingOrWrong() throws Exception {
		Harness.backend();
		Activity card = Robolectric.buildActivity(RechargeQuick.class, new Intent().putExtra("trade_no", "1001")).setup().get();
		// With every field empty, the bank prompt is the toast, so the bank is checked before the
		// typed fields.
		click(card, R.id.recharge_quick_bt_finish);
		assertEquals(string(R.string.recharge_quick_tv_bank), toast());
		fillCard(card);
		// An eight-digit card number is refused even with every other field valid.
		type(card, R.id.recharge_quick_edt_cardnum, "62220202");
		click(card, R.id.recharge_quick_bt_finish);
		assertEquals(string(R.string.recharge_quick_toast_cardnum_error), toast());
		type(card, R.id.recharge_quick_edt_cardnum, "6222020200112233445");
		// The card number is restored so that only the seven-digit phone number is at fault.
		type(card, R.id.recharge_quick_edt_phonenum, "1380000");
		click(card, R.id.recharge_quick_bt_finish);
		assertEquals(string(R.string.recharge_quick_toast_phone_error), toast());
		type(card, R.id.recharge_quick_edt_phonenum, "13800000001");
		// Emptying the ID field alone is enough for its prompt.
		type(card, R.id.recharge_quick_edt_idcard, "");
		click(card, R.id.recharge_quick_bt_finish);
		assertEquals(string(R.string.recharge_quick_edt_idcard), toast());
		// None of the refused submits started quick pay.
		assertNull(shadowOf(card).getNextStartedActivity());
	}
}

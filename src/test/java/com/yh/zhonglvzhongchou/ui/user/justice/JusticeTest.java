/*
 * Drives the legal-service tab of MainActivity against the test backend. In the first test, each
 * of five package rows starts its own screen, and that screen's details row starts MealDetails.
 * The custom package places an order that a card payment leaves unpaid, and the call button dials
 * only after a confirmation. The second test runs logged out: the gated entries of this tab and of
 * the library tab start LoginActivity instead, and the followed-lawyers list gets no adapter. The
 * two static helpers, signedIn and tab, are also imported by MagicTest, which opens MainActivity
 * and picks a tab through them.
 */
package com.yh.zhonglvzhongchou.ui.user.justice;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.user.first.agreement.WriteAgreementPay;
import com.yh.zhonglvzhongchou.ui.MainActivityTest;
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The legal-service packages tab: packages A-E and their details, the custom package and its payment, the call. */
@RunWith(AppTestRunner.class)
public class JusticeTest {

	/** MainActivity as the app opens it, then signed in (phone null: not), back on MainActivity. */
	public static ActivityController<MainActivity> signedIn(String phone, String password, boolean lawyer)
			throws Exception {
		ActivityController<MainActivity> main = MainActivityTest.openMain();
		if (phone != null) {
			// The login helper returns a screen that must be finishing, so a refused sign-in fails
			// here rather than in a later, less clear assertion.
			assertTrue(login(phone, password, lawyer).isFinishing());
		}
		// Pausing and resuming MainActivity plays out the return from the login screen, so
		// whatever MainActivity does on resume runs with the new login in place before a tab is
		// chosen.
		return main.pause().resume();
	}

	/** Chooses the tab of MainActivity's tab bar that has that title; gives the tab's page as shown. */
	public static View tab(MainActivity main, int title) {
		RadioGroup tabs = main.findViewById(R.id.main_tabs);
		ViewGroup pages = main.findViewById(R.id.main_content);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Tabs are matched by their visible label against the string resource, so a label that
			// differs makes the lookup fall through to the AssertionError.
			if (((RadioButton) tabs.getChildAt(i)).getText().toString().equals(main.getString(title))) {
				tabs.getChildAt(i).performClick();
				// The click's effects are posted to the main looper; idling it lets the page
				// switch happen before visibility is read.
				shadowOf(Looper.getMainLooper()).idle();
				for (int j = 0; j < pages.getChildCount(); j++) {
					// Only the page now shown is returned; if the click shows none, the outer loop
					// goes on to later tabs and can end in the AssertionError.
					if (pages.getChildAt(j).isShown()) {
						return pages.getChildAt(j);
					}
				}
			}
		}
		throw new AssertionError("no tab " + main.getString(title));
	}

	@Test
	public void opensThePackagesAndTheirDetailsBuysTheCustomPackageUnpaidAndCalls() throws Exception {
		// The backend handle is kept so the order the custom package creates can be read back from
		// its table.
		Backend backend = Harness.backend();
		MainActivity main = signedIn("13800000001", "abc123", false).get();
		tab(main, R.string.title_activity_justice);
		// rows, screens and details are parallel arrays: entry i of each belongs to the same
		// package, so all three must keep one order and one length.
		int[] rows = {R.id.justice_ll_meala, R.id.justice_ll_mealb, R.id.justice_ll_mealc, R.id.justice_ll_meald,
				R.id.justice_ll_meale};
		Class<?>[] screens = {Meala.class, Mealb.class, Mealc.class, Meald.class, Meale.class};
		int[] details = {R.id.meala_ll_details, R.id.mealb_ll_details, R.id.mealc_ll_details, R.id.meald_ll_details,
				R.id.meale_ll_details};
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			// getNextStartedActivity removes the intent from Robolectric's queue, so each pass
			// sees only the screen its own click started.
			Intent open = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), open.getComponent().getClassName());
			Activity meal = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup().get();
			click(meal, details[i]);
			assertEquals(MealDetails.class.getName(), shadowOf(meal).getNextStartedActivity().getComponent().getClassName());
		}
		// MealDetails is built without an intent, only to check that its return button finishes
		// it.
		MealDetails terms = Robolectric.buildActivity(MealDetails.class).setup().get();
		click(terms, R.id.meal_details_imgv_return);
		assertTrue(terms.isFinishing());

		click(main, R.id.justice_self);
		JusticeSelf self = Robolectric.buildActivity(JusticeSelf.class, next(main)).setup().get();
		((RadioButton) ((RadioGroup) self.findViewById(R.id.justice_self_rg)).getChildAt(1)).setChecked(true);
		click(self, R.id.justice_self_bt_buy);
		// The buy request answers asynchronously; the screen finishing marks that the order was
		// placed, and only then is the payment screen's intent taken.
		Harness.waitUntil(self::isFinishing);
		WriteAgreementPay pay = Robolectric.buildActivity(WriteAgreementPay.class, next(self)).setup().get();
		assertEquals("自选套餐: 合同审查", ((TextView) pay.findViewById(R.id.justice_self_pay_tv_title)).getText().toString());
		assertEquals("300.00元", ((TextView) pay.findViewById(R.id.justice_self_pay_tv_money)).getText().toString());
		// The order row is found by its service text; a uid of 1 ties it to the signed-in user.
		JsonObject order = backend.find("meal_orders", "service", "合同审查");
		assertEquals("1", order.get("uid").getAsString());
		// The card payment runs against the order's id; both the text it returns and the stored
		// pay_status of 0 must still show the order unpaid.
		String shown = RechargeQuickTest.payByCard(pay, order.get("id").getAsString());
		assertTrue(shown, shown.contains("未支付"));
		assertEquals("0", order.get("pay_status").getAsString());

		click(main, R.id.justice_imgv_call);
		// The call goes through a confirmation dialog; only its sure button starts the ACTION_CALL
		// intent.
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.alert_dialog_bt_sure).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
	}

	@Test
	public void aLoggedOutUserIsSentToLogInFromTheGatedEntriesAndSeesNoFollowedLawyers() throws Exception {
		// A null phone skips the login, so every check below runs logged out.
		MainActivity main = signedIn(null, null, false).get();
		// Each inner array starts with a tab title, followed by the entries on that tab that need
		// a login; the loop chooses ids[0] and clicks from index 1 on.
		int[][] gated = {{R.string.title_activity_justice, R.id.justice_self, R.id.justice_imgv_call},
				{R.string.title_activity_magic, R.id.magic_imgv_call, R.id.magic_ll_rule, R.id.magic_ll_case,
						R.id.magic_ll_law_dynamic}};
		for (int[] ids : gated) {
			tab(main, ids[0]);
			for (int i = 1; i < ids.length; i++) {
				click(main, ids[i]);
				assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// No dialog was shown at all, so the call entry went straight to login instead of to its
		// confirmation.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		tab(main, R.string.title_activity_buddy);
		// Logged out, the buddy tab's list is left with no adapter, so no followed lawyers are
		// listed.
		assertNull(((ListView) main.findViewById(R.id.buddy_lv)).getAdapter());
	}
}

/*
 * Exercises the law-library tab and its screens against the test backend. The first test reads the
 * tab's news and pages the rule list by scrolling to its end. It then filters the list by a
 * condition, a search word and a library, and buys a paid rule whose purchase stays unpaid until
 * the test marks it paid. The second test does the same for cases and opens the company news. The
 * last two tests cut the network or strip record titles, and check that spinners close, the list
 * and search button come back on, and the screens show the network-error toast. Row reading and
 * opening come from AskTest's helpers; signedIn and tab come from JusticeTest.
 */
package com.yh.zhonglvzhongchou.ui.user.magic;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.pick;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.signedIn;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.MainActivity;
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;
import com.yh.zhonglvzhongchou.ui.user.first.QucikTalk_law;
import com.yh.zhonglvzhongchou.ui.user.first.findlawyer.FindLawyer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The law library tab: its news, rules and cases with their paywall, the company news. */
@RunWith(AppTestRunner.class)
public class MagicTest {

	/**
	 * Reads one text field of the row that AskTest.row gives for that list and position.
	 */
	private static String title(ListView lv, int position, int id) {
		return ((TextView) row(lv, position).findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last row and lets it come to rest there, as a reader reaching the end does. */
	private static void scrollToEnd(ListView lv) throws Exception {
		// Selecting the last row alone does not lay rows out; measuring and laying out at a fixed
		// 320 by 400 makes the list work out which rows are visible at the end.
		lv.setSelection(lv.getCount() - 1);
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 400); // the list lays its rows out anew
		// AbsListView has no public getter for its scroll listener, so the private field is read
		// by reflection; this ties the test to that framework field name. Reporting
		// SCROLL_STATE_IDLE to the listener is what triggers loading of the next page.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(lv)).onScrollStateChanged(lv,
				AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void readsTheNewsAndRulesByLibraryFilterSearchAndPageAndAPaidRuleStaysLockedUnpaid() throws Exception {
		Backend backend = Harness.backend();
		MainActivity main = signedIn("13800000001", "abc123", false).get();
		tab(main, R.string.title_activity_magic);
		ListView news = main.findViewById(R.id.magic_law_dynamic_lv);
		// The tab's news list loads three rows from the backend.
		Harness.waitUntil(() -> rows(news) == 3);
		assertEquals("平台上线法务套餐服务", title(news, 0, R.id.magic_lv_item_tv_title));
		assertEquals("本公司", title(news, 0, R.id.magic_lv_item_tv_adress));

		click(main, R.id.magic_ll_rule);
		MagicRule rule = Robolectric.buildActivity(MagicRule.class, next(main)).setup().get();
		GridView libraries = rule.findViewById(R.id.magic_rule_gv);
		ListView lv = rule.findViewById(R.id.magic_rule_lv);
		// The rule list's first page holds 20 rows; scrolling to its end later brings in a second
		// page, giving 22.
		Harness.waitUntil(() -> rows(lv) == 20);
		assertEquals(2, libraries.getAdapter().getCount());
		assertEquals("中华人民共和国民法典", title(lv, 0, R.id.magic_cr_lv_item_tv_title));
		assertEquals("2020-05-28", title(lv, 0, R.id.magic_cr_lv_item_tv_time));
		// AskTest.open taps the row and returns the intent it started; details builds
		// MagicRuleDetails from that intent.
		MagicRuleDetails law = details(open(rule, lv, 0));
		assertEquals("中华人民共和国民法典", text(law, R.id.magic_rule_details_tv_title));
		assertEquals(View.GONE, law.findViewById(R.id.magic_rule_details_ll_go_pay).getVisibility()); // a law: free

		scrollToEnd(lv);
		Harness.waitUntil(() -> rows(lv) == 22);
		assertEquals("中华人民共和国刑事诉讼法", title(lv, 21, R.id.magic_cr_lv_item_tv_title));
		// pick chooses option 2 of the condition button; the list reloads from its first page with
		// 3 rows, and the button shows the chosen label.
		pick(rule.findViewById(R.id.magic_rule_bt_condition1), 2);
		Harness.waitUntil(() -> rows(lv) == 3); // from the first page again
		assertEquals("行政法规", ((TextView) rule.findViewById(R.id.magic_rule_bt_condition1)).getText().toString());
		// The search word narrows that filtered list down to one rule, which is the paid one.
		type(rule, R.id.magic_rule_edt_content, "安全");
		click(rule, R.id.magic_rule_bt_search);
		Harness.waitUntil(() -> rows(lv) == 1);
		assertEquals("安全生产许可证条例", title(lv, 0, R.id.magic_cr_lv_item_tv_title));

		// The intent is kept so the same rule can be reopened after the purchase state changes.
		Intent paid = open(rule, lv, 0);
		MagicRuleDetails regulation = details(paid);
		View pay = regulation.findViewById(R.id.magic_rule_details_ll_go_pay);
		// The pay bar appears only after the screen has checked the purchase, so it is waited for
		// rather than read at once.
		Harness.waitUntil(() -> pay.getVisibility() == View.VISIBLE);
		pay.performClick();
		Intent buy = next(regulation);
		// The purchase intent names the record by gid and library, and the backend's purchases row
		// is then found by that gid.
		assertEquals("chl20", buy.getStringExtra("gid"));
		assertEquals("CHL", buy.getStringExtra("library"));
		MagicPay payScreen = Robolectric.buildActivity(MagicPay.class, buy).setup().get();
		assertEquals("10.00元", text(payScreen, R.id.justice_self_pay_tv_money));
		JsonObject purchase = backend.find("purchases", "gid", "chl20");
		// Paying by card leaves both the shown result and the stored pay_status unpaid.
		String shown = RechargeQuickTest.payByCard(payScreen, purchase.get("id").getAsString());
		assertTrue(shown, shown.contains("未支付"));
		assertEquals("0", purchase.get("pay_status").getAsString());
		// Reopening the rule after the unpaid purchase still shows the pay bar.
		View stillLocked = details(paid).findViewById(R.id.magic_rule_details_ll_go_pay);
		Harness.waitUntil(() -> stillLocked.getVisibility() == View.VISIBLE);

		purchase.addProperty("pay_status", "1"); // a paid purchase, set by the test: the rule opens
		MagicRuleDetails bought = details(paid);
		assertEquals("安全生产许可证条例", text(bought, R.id.magic_rule_details_tv_title));
		assertEquals(View.GONE, bought.findViewById(R.id.magic_rule_details_ll_go_pay).getVisibility());

		// The search word is cleared before the library is switched, so it does not carry over
		// into the next library's list.
		type(rule, R.id.magic_rule_edt_content, "");
		libraries.performItemClick(libraries.getAdapter().getView(1, null, libraries), 1, 0); // 地方法规
		Harness.waitUntil(() -> rows(lv) == 2);
		// The filter row is hidden for this library.
		assertEquals(View.GONE, rule.findViewById(R.id.magic_rule_ll_condition).getVisibility());
	}

	@Test
	public void readsCasesByLibraryAndFilterAPaidCaseShowsThePayBarAndTheCompanyNewsOpen() throws Exception {
		MainActivity main = signedIn("13800000001", "abc123", false).get();
		tab(main, R.string.title_activity_magic);
		click(main, R.id.magic_ll_case);
		MagicCase cases = Robolectric.buildActivity(MagicCase.class, next(main)).setup().get();
		GridView libraries = cases.findViewById(R.id.magic_case_gv);
		ListView lv = cases.findViewById(R.id.magic_case_lv);
		Harness.waitUntil(() -> rows(lv) == 3);
		assertEquals(2, libraries.getAdapter().getCount()); // 审判参考 is left out
		// Condition option 2 narrows the cases down to one free case.
		pick(cases.findViewById(R.id.magic_case_bt_condition1), 2);
		Harness.waitUntil(() -> rows(lv) == 1);
		assertEquals("赵某盗窃案", title(lv, 0, R.id.magic_cr_lv_item_tv_title));
		MagicCaseDetails free = Robolectric.buildActivity(MagicCaseDetails.class, open(cases, lv, 0)).setup().get();
		assertEquals("赵某盗窃案", text(free, R.id.magic_case_details_tv_title));
		assertEquals(View.GONE, free.findViewById(R.id.magic_case_details_ll_go_pay).getVisibility());

		libraries.performItemClick(libraries.getAdapter().getView(1, null, libraries), 1, 0); // 案例报道
		Harness.waitUntil(() -> rows(lv) == 2);
		assertEquals("孙某诉某保险公司保险合同纠纷案", title(lv, 0, R.id.magic_cr_lv_item_tv_title));
		assertEquals("裁判要旨", title(lv, 0, R.id.magic_cr_lv_item_tv_adress));
		MagicCaseDetails paid = Robolectric.buildActivity(MagicCaseDetails.class, open(cases, lv, 1)).setup().get();
		View pay = paid.findViewById(R.id.magic_case_details_ll_go_pay);
		// The paid case shows its pay bar only after its purchase check; the purchase intent goes
		// to MagicPay with the PFNL library.
		Harness.waitUntil(() -> pay.getVisibility() == View.VISIBLE);
		pay.performClick();
		Intent buy = next(paid);
		assertEquals(MagicPay.class.getName(), buy.getComponent().getClassName());
		assertEquals("PFNL", buy.getStringExtra("library"));

		click(main, R.id.magic_ll_law_dynamic);
		MagicMoreDynamic more = Robolectric.buildActivity(MagicMoreDynamic.class, next(main)).setup().get();
		ListView newsList = more.findViewById(R.id.magic_more_dynamic_lv);
		Harness.waitUntil(() -> rows(newsList) == 3);
		assertEquals("律师在线咨询时段调整", title(newsList, 1, R.id.magic_lv_item_tv_title));
		MagicDynamicDetails item = Robolectric.buildActivity(MagicDynamicDetails.class, open(more, newsList, 1)).setup().get();
		assertEquals("律师在线咨询时段调整", text(item, R.id.magic_dynamic_details_tv_title));
		assertEquals("本公司", text(item, R.id.magic_dynamic_details_tv_address));
		assertEquals("2026-11-10", text(item, R.id.magic_dynamic_details_tv_time));
		ListView tabNews = main.findViewById(R.id.magic_law_dynamic_lv);
		// Tapping the tab's first news row passes the record on by its gid.
		assertEquals("news01", open(main, tabNews, 0).getStringExtra("gid"));
	}

	@Test
	public void withoutNetworkASearchStopsItsSpinnerAndTheLibraryTheFieldsOfLawAndTheLawyersSaySo() throws Exception {
		Harness.backend();
		// MagicRule is built without an intent and still loads its first page of 20.
		MagicRule rule = Robolectric.buildActivity(MagicRule.class).setup().get();
		ListView lv = rule.findViewById(R.id.magic_rule_lv);
		Harness.waitUntil(() -> rows(lv) == 20);
		// The network is cut only after the first page has loaded, so only the search fails.
		Harness.networkDown(true);
		type(rule, R.id.magic_rule_edt_content, "安全");
		click(rule, R.id.magic_rule_bt_search);
		assertEquals(string(R.string.network_error), toast());
		// After the failure the loading dialog is closed and the search button is enabled again,
		// so the user can retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(rule.findViewById(R.id.magic_rule_bt_search).isEnabled());

		// This one intent carries every extra that any of the six screens reads, so the same
		// intent starts each of them.
		Intent record = new Intent().putExtra("gid", "chl20").putExtra("library", "CHL").putExtra("goodatid", "41")
				.putExtra("name", "");
		for (Class<? extends Activity> screen : Arrays.asList(MagicCase.class, MagicMoreDynamic.class,
				MagicDynamicDetails.class, MagicRuleDetails.class, QucikTalk_law.class, FindLawyer.class)) {
			// Toasts are reset for each screen so the assertion sees that screen's own error, not
			// one left by the previous screen.
			ShadowToast.reset();
			Robolectric.buildActivity(screen, record).setup();
			// The screen's simple name is the assertion message, so a failure names the screen.
			assertEquals(screen.getSimpleName(), string(R.string.network_error), toast());
		}
	}

	@Test
	public void aRecordListThatFailsOrCannotBeReadClosesItsSpinnerAndTheRowsOpenAgain() throws Exception {
		Backend backend = Harness.backend();
		Activity rule = Robolectric.buildActivity(MagicRule.class).setup().get();
		// Rules and cases go through the same steps: a failed filter, then a reload of records the
		// screen cannot read in full.
		failAndRead(backend, rule, R.id.magic_rule_lv, R.id.magic_rule_bt_condition1);
		Harness.backend();
		Activity cases = Robolectric.buildActivity(MagicCase.class).setup().get();
		failAndRead(backend, cases, R.id.magic_case_lv, R.id.magic_case_bt_condition1);
	}

	/** Filters the loaded list once without network, then once on records that lack their title. */
	private static void failAndRead(Backend backend, Activity screen, int list, int condition) throws Exception {
		ListView lv = screen.findViewById(list);
		// The list is loaded before the network is cut, so the failure hits the filter's reload
		// and not the first load.
		Harness.waitUntil(() -> rows(lv) > 0);
		Harness.networkDown(true);
		pick(screen.findViewById(condition), 2);
		// The loading dialog closing marks that the failed request has finished.
		Harness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(string(R.string.network_error), toast());
		// The list is enabled again after the failure, so its rows can be tapped.
		assertTrue(lv.isEnabled());
		Harness.networkDown(false);
		// Removing the Title field from every record makes the next reload return records that
		// lack their title; the spinner must still close and the list must reopen.
		backend.table("library_records").forEach(record -> record.getAsJsonObject().remove("Title"));
		pick(screen.findViewById(condition), 0); // 全部
		Harness.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertTrue(lv.isEnabled());
	}

	/**
	 * Each call builds a new details screen, so it checks the purchase state again when it opens.
	 */
	private static MagicRuleDetails details(Intent open) {
		return Robolectric.buildActivity(MagicRuleDetails.class, open).setup().get();
	}
}

/*
 * Checks the learn-law screens against the test backend. The case and law lists fill, filter by
 * category and open their details with the id or title that was picked. The video list sends a
 * logged-out tap to login, plays a free video through a view intent, and keeps a priced one unpaid
 * across two payment tries. Each list screen shows the network-error toast when the harness cuts
 * the network. The two private helpers read one row's text and wait for a list to reach an exact
 * row count.
 */
package com.yh.zhonglvzhongchou.ui.user.learnlaw;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.testing.Screens.text;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.AccountsTest;
import com.yh.zhonglvzhongchou.ui.RechargeQuickTest;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.ccase.LWCase;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.ccase.LWCaseDetails;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.code.LWCode;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.code.LWCodeDetails;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.video.LWVideo;
import com.yh.zhonglvzhongchou.ui.user.learnlaw.video.LWVideoDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

/** Learning the law: cases, laws and videos, each started as Android starts a declared Activity. */
@RunWith(AppTestRunner.class)
public class LearnLawTest {

	/**
	 * Builds the row view afresh from the adapter rather than reading a laid-out child, so rows
	 * that are not on screen can be read as well.
	 */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Waits for an adapter holding exactly count rows; an adapter with any other count does not
	 * end the wait.
	 */
	private static ListView filled(Activity a, int id, int count) throws InterruptedException {
		ListView list = a.findViewById(id);
		Harness.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	@Test
	public void casesAndLawsByCategory() throws Exception {
		Harness.backend();
		Activity cases = Robolectric.buildActivity(LWCase.class).setup().get();
		ListView list = filled(cases, R.id.lw_case_lv, 2);
		assertEquals("婚前购房婚后共同还贷的分割", row(list, 0, R.id.lw_case_lv_item_tv));
		AdapterView<?> categories = cases.findViewById(R.id.lw_case_gv);
		// The category grid fills after loading, so its two children are waited for before one of
		// them is passed to performItemClick.
		Harness.waitUntil(() -> categories.getChildCount() == 2);
		// Picking the second category reloads the case list, which must then hold a single case.
		categories.performItemClick(categories.getChildAt(1), 1, 0);
		filled(cases, R.id.lw_case_lv, 1).performItemClick(null, 0, 0);
		Intent open = next(cases);
		// The details screen receives the chosen case through the case_id extra.
		assertEquals("923", open.getStringExtra("case_id"));
		Activity one = Robolectric.buildActivity(LWCaseDetails.class, open).setup().get();
		assertEquals("拖欠货款的违约责任", text(one, R.id.lw_case_details_tv_title));

		Activity laws = Robolectric.buildActivity(LWCode.class,
				new Intent().putExtra("category_name", "劳动法").putExtra("category_id", "932")).setup().get();
		// The first load of the law list is waited for before a category is picked from the second
		// list.
		filled(laws, R.id.lw_code_lv, 1);
		ListView lawCategories = filled(laws, R.id.lw_code_category_lv, 2);
		lawCategories.performItemClick(lawCategories.getChildAt(0), 0, 0);
		ListView codes = filled(laws, R.id.lw_code_lv, 1);
		assertEquals("合同的订立", row(codes, 0, R.id.lw_code_lv_item_tv));
		codes.performItemClick(null, 0, 0);
		Activity law = Robolectric.buildActivity(LWCodeDetails.class, next(laws)).setup().get();
		assertEquals("合同的订立", text(law, R.id.lw_code_details_tv_title));
		assertEquals("合同的订立", text(law, R.id.lw_code_details_tv_time));
	}

	@Test
	public void videosNeedALoginAndAPricedOneStaysUnpaid() throws Exception {
		Backend backend = Harness.backend();
		Activity videos = Robolectric.buildActivity(LWVideo.class).setup().get();
		ListView list = filled(videos, R.id.lw_video_lv, 2);
		// While logged out, a tap on a video starts LoginActivity instead of the details.
		list.performItemClick(null, 0, 0);
		assertEquals("com.yh.zhonglvzhongchou.ui.LoginActivity", next(videos).getComponent().getClassName());

		// The list screen is not rebuilt after the login; the same list's next tap now opens the
		// details.
		AccountsTest.login("13800000001", "abc123", false);
		list.performItemClick(null, 0, 0);
		Activity free = Robolectric.buildActivity(LWVideoDetails.class, next(videos)).setup().get();
		assertEquals("免费", text(free, R.id.lw_video_details_tv_price));
		click(free, R.id.lw_video_details_bt_play);
		Intent play = next(free);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://api.example/video/951.mp4", play.getDataString());

		// Row 1 is the priced video; its details show the title and a 9.90 price.
		list.performItemClick(null, 1, 0);
		Activity priced = Robolectric.buildActivity(LWVideoDetails.class, next(videos)).setup().get();
		assertEquals("离婚财产分割详解", text(priced, R.id.lw_video_details_tv_title));
		assertEquals("9.90元", text(priced, R.id.lw_video_details_tv_price));
		for (int i = 0; i < 2; i++) { // one order, paid for again
			click(priced, R.id.lw_video_details_bt_play);
			Intent pay = next(priced);
			assertEquals("9.90", pay.getStringExtra("money"));
			// Each pass pays with the trade_no the screen put in its intent, and both passes must
			// come back unpaid.
			String shown = RechargeQuickTest.payOnCard(pay, pay.getStringExtra("trade_no"));
			assertTrue(shown, shown.contains("未支付"));
		}
		// Two tries leave a single order row, so the second tap reuses the first order rather than
		// creating another one.
		assertEquals(1, backend.table("video_orders").size());
		assertEquals("0", backend.table("video_orders").get(0).getAsJsonObject().get("pay_status").getAsString());
	}

	@Test
	public void showTheNetworkError() throws Exception {
		Harness.backend();
		// The network is cut before any screen is built, so each screen's first load is the call
		// that fails.
		Harness.networkDown(true);
		Robolectric.buildActivity(LWCase.class).setup();
		assertEquals(string(R.string.network_error), toast());
		// LWCode needs only a category_id extra to start its load.
		Robolectric.buildActivity(LWCode.class, new Intent().putExtra("category_id", "931")).setup();
		assertEquals(string(R.string.network_error), toast());
		Robolectric.buildActivity(LWVideo.class).setup();
		assertEquals(string(R.string.network_error), toast());
	}
}

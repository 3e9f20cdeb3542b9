/*
 * Drives the News message centre against the test backend for a logged-in user. Its lists fill
 * from background requests, so each is read through loaded with an exact row count. Rows are then
 * clicked, and the intents they start are built with start. rate checks that a send with no rating
 * ticked is refused, then ticks a box and sends, and the backend tables are read to confirm the
 * stored star. lawyers clicks every cell of a task's lawyer grid. A second test taps each list's
 * header to refresh, with the network down and then up, and checks the row count holds.
 */
package com.yh.zhonglvzhongchou.ui.fragment.first;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest.loaded;
import static com.yh.zhonglvzhongchou.ui.fragment.FindLawyersTest.text;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.fragment.first.news.ask.AskPingJia;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre: my questions, calls and contract tasks; rating an answer and a call; each task's lawyers. */
@RunWith(AppTestRunner.class)
public class NewsTest {

	/**
	 * Builds whatever activity class the intent names, so a row's intent can be followed without
	 * knowing its target.
	 */
	private static Activity start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Ticks a rating and sends it; gives the answer's message. */
	private static String rate(Activity a, int box, int send) throws InterruptedException {
		// The first send, with nothing ticked, must be refused with the call_ecaluation_toast_cb
		// message; only then is the box ticked.
		click(a, send);
		assertEquals(string(R.string.call_ecaluation_toast_cb), toast());
		((CheckBox) a.findViewById(box)).setChecked(true);
		click(a, send);
		return toast();
	}

	@Test
	public void listsMyQuestionsCallsAndTasksAndRatesThem() throws Exception {
		Backend backend = Harness.backend();
		login("13800000001", "abc123", false);
		Activity news = Robolectric.buildActivity(News.class).setup().get();

		ListView questions = loaded(news, R.id.first_news_ask_lv, 4); // a header, two questions, a footer
		assertEquals("李明律师", text(row(questions, 1), R.id.message_ask_item_tv_lawyername));
		assertEquals("2026-11-01", text(row(questions, 1), R.id.message_ask_item_tv_time));
		// Position 2 is the second question, because position 0 is the header; ChatActivity gets
		// its askId and its lawyer's id.
		Intent chat = open(news, questions, 2);
		assertEquals("com.yh.zhonglvzhongchou.ui.ChatActivity", chat.getComponent().getClassName());
		assertEquals("203", chat.getStringExtra("askId"));
		assertEquals("101", chat.getStringExtra("id"));
		Activity rating = start(new Intent(RuntimeEnvironment.getApplication(), AskPingJia.class)
				.putExtra("askId", chat.getStringExtra("askId")));
		assertEquals("评价成功", rate(rating, R.id.news_ask_ecaluation_cb_verygood, R.id.news_ask_evaluation_bt_ecaluation));
		assertTrue(rating.isFinishing());
		// The very-good box is stored as star "2" on question 203.
		assertEquals("2", backend.find("questions", "id", "203").get("star").getAsString());

		// Three rows here, where questions showed header, two entries and footer as four; the
		// entry at position 1 is opened.
		ListView calls = loaded(news, R.id.first_news_call_lv, 3);
		Activity call = start(open(news, calls, 1));
		assertEquals("李明律师", text(call.getWindow().getDecorView(), R.id.news_call_details_tv_name));
		assertEquals("评价成功", rate(call, R.id.news_call_details_cb_good, R.id.news_call_details_bt_submit));
		// For a call, the good box is stored as star "1".
		assertEquals("1", backend.find("telphones", "id", "961").get("star").getAsString());

		ListView written = loaded(news, R.id.first_news_write_lv, 1); // only the task a lawyer has answered
		assertEquals("软件开发合同", text(row(written, 0), R.id.news_modify_item_tv_title));
		Activity task = start(open(news, written, 0));
		// The details screen shows the task's time with slashes.
		assertEquals("2016/03/02 10:00", text(task.getWindow().getDecorView(), R.id.news_write_details_time));
		assertEquals(Map.of("李明律师", "101"), lawyers(task, R.id.news_write_details_lawyers_gridview, 1));
		ListView modified = loaded(news, R.id.first_news_modify_lv, 1);
		// The list row shows a date with dashes, while the details screen below shows slashes and
		// the time.
		assertEquals("2016-03-15", text(row(modified, 0), R.id.news_modify_item_tv_time));
		task = start(open(news, modified, 0));
		assertEquals("2016/03/01 10:00", text(task.getWindow().getDecorView(), R.id.news_modify_details_time));
		// Comparing maps makes the order of the grid cells irrelevant.
		assertEquals(Map.of("李明律师", "101", "王芳律师", "102"), lawyers(task, R.id.news_modify_details_lawyers_gridview, 2));
	}

	@Test
	public void aRefreshOfMyQuestionsOrCallsStopsLoadingAndNeitherLosesNorRepeatsEntries() throws Exception {
		Harness.backend();
		login("13800000001", "abc123", false);
		Activity news = Robolectric.buildActivity(News.class).setup().get();
		ListView questions = loaded(news, R.id.first_news_ask_lv, 4);
		ListView calls = loaded(news, R.id.first_news_call_lv, 3);
		for (ListView list : new ListView[] {questions, calls}) {
			int count = list.getAdapter().getCount();
			// Row 0 is the header TextView, and clicking it starts a refresh.
			TextView header = (TextView) row(list, 0); // the header refreshes
			for (boolean down : new boolean[] {true, false}) { // a failed refresh keeps the entries, a new page replaces them
				Harness.networkDown(down);
				header.performClick();
				// The header shows the loading hint at once, before the request finishes.
				assertEquals(string(R.string.xlistview_header_hint_loading), header.getText().toString());
				// The return to the normal hint marks the end of the refresh, whether it failed or
				// succeeded.
				Harness.waitUntil(() -> header.getText().toString().equals(string(R.string.xlistview_header_hint_normal)));
				// Both a failed refresh and a successful reload leave exactly the rows the list
				// had before.
				assertEquals(count, list.getAdapter().getCount());
			}
		}
	}

	/** A task's responding lawyers (they answer in any order): each name, with the id of the LawyerDetails it opens. */
	private static Map<String, String> lawyers(Activity task, int grid, int count) throws InterruptedException {
		// The grid fills from a request, so its cells are read only once exactly count of them
		// exist.
		GridView lawyers = loaded(task, grid, count);
		Map<String, String> ids = new HashMap<>();
		for (int i = 0; i < count; i++) {
			lawyers.performItemClick(null, i, 0);
			// getNextStartedActivity removes the intent it returns, so each turn of the loop reads
			// the one its own click started.
			Intent details = shadowOf(task).getNextStartedActivity();
			assertEquals("com.yh.zhonglvzhongchou.ui.user.first.findlawyer.LawyerDetails", details.getComponent().getClassName());
			// The name comes from a cell view built fresh for position i, so it belongs to the
			// cell just clicked.
			ids.put(text(lawyers.getAdapter().getView(i, null, lawyers), R.id.news_modify_details_lawyer_item_tv_name),
					details.getStringExtra("id"));
		}
		return ids;
	}
}

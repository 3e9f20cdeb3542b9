/*
 * Drives the question screens under Robolectric against the test Backend: the paged public list, a
 * question's details with its answers, asking a question of a picked type, and the lists of one's
 * own questions as user and as lawyer. Screens are built one at a time from the Intent the
 * previous one started, and results between them are handed back by hand with receiveResult. rows,
 * row and open are static so other tests can reuse them on any ListView. Outages and a replaced
 * token check the error toast, closed spinners and the redirect to login.
 */
package com.yh.zhonglvzhongchou.ui.user.first.ask;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.shows;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.LoginActivity;
import com.yh.zhonglvzhongchou.ui.user.first.QucikTalk_law;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

/** Questions: browse and open them, ask one, my questions and my answers. */
@RunWith(AppTestRunner.class)
public class AskTest {
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		backend = Harness.backend();
	}

	/** The rows of a list, without its header and footer rows. */
	public static int rows(ListView lv) {
		// A null adapter gives 0, so a wait condition can be checked before the first load; for
		// example, an adapter count of 7 with one header and one footer gives 5.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The view of a list's row at that position (header rows counted). */
	public static View row(ListView lv, int position) {
		// A null convertView makes the adapter build a new view on each call, so a view taken
		// earlier does not show later data; fetch the row again to see changes.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Clicks a list's row, and gives the screen it started. */
	public static Intent open(Activity a, ListView lv, int position) {
		// getNextStartedActivity takes the started Intent off the shadow's queue, or gives null if
		// the click started nothing.
		lv.performItemClick(row(lv, position), position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void browsesQuestionsPageByPageAndOpensOneWithItsAnswers() throws Exception {
		AskList askList = Robolectric.buildActivity(AskList.class).setup().get();
		ListView lv = askList.findViewById(R.id.ask_list_asklist);
		// Position 1 is read as the head of the list, which is also where the next test expects a
		// newly asked question.
		Harness.waitUntil(() -> rows(lv) == 5);
		assertEquals("租房押金房东不退怎么办？", text(row(lv, 1), R.id.ask_list_item_tv_content));
		// The last position is the load-more footer: one click adds two rows, taking the count
		// from 5 to 7, and a click with nothing left only shows a toast.
		row(lv, lv.getAdapter().getCount() - 1).performClick(); // 查看更多
		Harness.waitUntil(() -> rows(lv) == 7);
		row(lv, lv.getAdapter().getCount() - 1).performClick();
		assertEquals("已经是最后一页", toast());

		// With the head at 1, position 7 is the last question loaded; opened from the public list
		// "where" is "0", and from MyAskList it is "1".
		Intent details = open(askList, lv, 7);
		assertEquals("0", details.getStringExtra("where"));
		AskItemDetails a = Robolectric.buildActivity(AskItemDetails.class, details).setup().get();
		assertTrue(shows(a.getWindow().getDecorView(), "婚姻家庭"));
		ListView answers = a.findViewById(R.id.ask_item_details_lv);
		// Answers load after setup; only the first answer carries the adopted badge, and the
		// answer button stays hidden on this question.
		Harness.waitUntil(() -> rows(answers) == 2);
		assertEquals("李明律师", text(row(answers, 0), R.id.ask_list_item_details_lawyer_tv_name));
		assertEquals(View.VISIBLE, row(answers, 0).findViewById(R.id.ask_list_item_details_lawyer_imgv_adopt).getVisibility());
		assertEquals(View.GONE, row(answers, 1).findViewById(R.id.ask_list_item_details_lawyer_imgv_adopt).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ask_item_details_bt_answer).getVisibility());

		TextView content = a.findViewById(R.id.ask_item_details_tv_content);
		TextView show = a.findViewById(R.id.ask_item_details_tv_show);
		// Each click flips the content between unlimited lines under 收起 and two lines under 展开.
		show.performClick();
		assertEquals("收起", show.getText().toString());
		assertEquals(Integer.MAX_VALUE, content.getMaxLines());
		show.performClick();
		assertEquals("展开", show.getText().toString());
		assertEquals(2, content.getMaxLines());
	}

	@Test
	public void asksAFreeQuestionOfAChosenTypeThatThenHeadsTheList() throws Exception {
		login("13800000001", "abc123", false);
		AskList askList = Robolectric.buildActivity(AskList.class).setup().get();
		ListView lv = askList.findViewById(R.id.ask_list_asklist);
		Harness.waitUntil(() -> rows(lv) == 5);
		click(askList, R.id.ask_list_bt_ask);
		Intent askIntent = shadowOf(askList).getNextStartedActivity();
		FreeAsk ask = Robolectric.buildActivity(FreeAsk.class, askIntent).setup().get();
		click(ask, R.id.ask_bt_submit);
		assertEquals(string(R.string.ask_toast_edt_null), toast());

		// Screens built one by one under Robolectric do not pass results to each other, so the
		// picker's result Intent is fed to FreeAsk with receiveResult; picking grid position 1
		// finishes the picker at once.
		click(ask, R.id.ask_ll_modify_law);
		Intent pickIntent = shadowOf(ask).getNextStartedActivity();
		QucikTalk_law pick = Robolectric.buildActivity(QucikTalk_law.class, pickIntent).setup().get();
		android.widget.GridView grid = pick.findViewById(R.id.quickTalk_law_gridview);
		Harness.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 0);
		assertTrue(pick.isFinishing());
		shadowOf(ask).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
		assertEquals("合同纠纷", ((TextView) ask.findViewById(R.id.ask_tv_law)).getText().toString());

		// A typed submit finishes FreeAsk with RESULT_OK; handing that result to the list must
		// make it reload with the new question, its type and its asker at position 1.
		type(ask, R.id.ask_edt_question, "借款到期不还，如何起诉？");
		click(ask, R.id.ask_bt_submit);
		assertEquals("提问成功", toast());
		assertTrue(ask.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
		shadowOf(askList).receiveResult(askIntent, Activity.RESULT_OK, new Intent());
		// rows(lv) > 0 is checked first, so row(lv, 1) is never reached while the adapter is null
		// or empty during the reload.
		Harness.waitUntil(() -> rows(lv) > 0 && text(row(lv, 1), R.id.ask_list_item_tv_content).equals("借款到期不还，如何起诉？"));
		assertEquals("合同纠纷", text(row(lv, 1), R.id.ask_list_item_tv_type));
		assertEquals("张三", text(row(lv, 1), R.id.ask_list_item_tv_name));
	}

	@Test
	public void listsMyQuestionsAsAUserAndMyAnswersAsALawyer() throws Exception {
		login("13800000001", "abc123", false);
		AskList askList = Robolectric.buildActivity(AskList.class).setup().get();
		click(askList, R.id.ask_list_bt_myask);
		// Built from the myask Intent, MyAskList lists the user's questions starting at position
		// 0; later it is built with no Intent at all.
		MyAskList mine = Robolectric.buildActivity(MyAskList.class, shadowOf(askList).getNextStartedActivity()).setup().get();
		ListView lv = mine.findViewById(R.id.myask_list_asklist);
		Harness.waitUntil(() -> rows(lv) == 2);
		assertEquals("公司不签劳动合同，能要求双倍工资吗？", text(row(lv, 0), R.id.ask_list_item_tv_content));
		Intent details = open(mine, lv, 1);
		assertEquals("1", details.getStringExtra("where"));

		// The login with true switches to the lawyer account, whose own list and question details
		// are then checked.
		login("13900000002", "law456", true);
		MyAskList answered = Robolectric.buildActivity(MyAskList.class).setup().get();
		ListView lv2 = answered.findViewById(R.id.myask_list_asklist);
		Harness.waitUntil(() -> rows(lv2) == 2);
		assertEquals("朋友被拘留了，家属能做什么？", text(row(lv2, 0), R.id.ask_list_item_tv_content));
		AskItemDetails a = Robolectric.buildActivity(AskItemDetails.class, open(answered, lv2, 0)).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.ask_item_details_bt_answer).getVisibility());
	}

	@Test
	public void withoutNetworkTheQuestionListsAndTheTypePickerStopTheirSpinners() throws Exception {
		login("13800000001", "abc123", false);
		Harness.networkDown(true);
		// Each screen's simple name is the assertion message, so a failure names which of the
		// three left its toast or dialog wrong.
		for (Class<? extends Activity> screen : Arrays.asList(AskList.class, MyAskList.class, QucikTalk_law.class)) {
			Robolectric.buildActivity(screen).setup();
			assertEquals(screen.getSimpleName(), string(R.string.network_error), toast());
			assertFalse(screen.getSimpleName(), ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void reportsANetworkFailureAndSendsAnExpiredLoginBackToLogIn() throws Exception {
		// The network comes back before login, so only the list load and the later submit meet an
		// outage.
		Harness.networkDown(true);
		Robolectric.buildActivity(AskList.class).setup();
		assertEquals(string(R.string.network_error), toast());
		Harness.networkDown(false);

		login("13800000001", "abc123", false);
		FreeAsk ask = Robolectric.buildActivity(FreeAsk.class).setup().get();
		type(ask, R.id.ask_edt_question, "合同到期后怎么办？");
		Harness.networkDown(true);
		click(ask, R.id.ask_bt_submit);
		assertEquals(string(R.string.network_error), toast());
		// The failed submit leaves the button enabled, so the next submit can retry.
		assertTrue(ask.findViewById(R.id.ask_bt_submit).isEnabled());
		Harness.networkDown(false);

		// Replacing user 1's stored token makes the app's token stale: the submit is refused with
		// the elsewhere toast, and LoginActivity starts while FreeAsk stays open.
		backend.find("users", "id", "1").addProperty("token", "signed-in-elsewhere");
		click(ask, R.id.ask_bt_submit);
		assertEquals("您的账户已在另一端登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ask.isFinishing());
	}
}

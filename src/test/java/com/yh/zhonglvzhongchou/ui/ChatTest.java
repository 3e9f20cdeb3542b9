/*
 * Plays a user and a lawyer in turn, switching roles by logging in again while the screens built
 * earlier stay alive. The user asks from AskList; the lawyer opens the question, starts a chat
 * with the asker through ChatAskActivity and sends two messages. The user then finds the first
 * message as the answer under the question and replies in ChatActivity, and the lawyer sees the
 * whole exchange. Lists are read with AskTest's rows, row and open helpers, and every step waits
 * on the main looper for background answers. A second test takes the network down before an answer
 * is sent.
 */
package com.yh.zhonglvzhongchou.ui;

import static com.yh.zhonglvzhongchou.testing.Screens.next;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.string;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.toast;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.row;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static com.yh.zhonglvzhongchou.ui.user.justice.JusticeTest.signedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Backend;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskItemDetails;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskList;
import com.yh.zhonglvzhongchou.ui.user.first.ask.FreeAsk;
import com.yh.zhonglvzhongchou.ui.user.first.ask.MyAskList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A lawyer answers a question in a chat with the asker, who finds the answer under the question and replies. */
@RunWith(AppTestRunner.class)
public class ChatTest {

	/**
	 * One line per adapter item, using the item's toString; the expected strings show each as the
	 * sender's label, a colon and the text.
	 */
	private static String messages(Activity chat) {
		ListView lv = chat.findViewById(R.id.chat_list_lv);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s.append(lv.getAdapter().getItem(i)).append('\n');
		}
		return s.toString();
	}

	private static void send(Activity chat, String text) {
		type(chat, R.id.chat_edt_content, text);
		click(chat, R.id.chat_bt_send);
	}

	private static ChatActivity chat(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	/** Taps 问答 on the home tab MainActivity shows (the other role's home is there too, hidden); gives AskList. */
	private static AskList askList(MainActivity main) throws Exception {
		// Lets the work posted by the role switch run, so the visible home is the current role's.
		shadowOf(Looper.getMainLooper()).idle(); // the tabs as the role left them
		ViewGroup content = main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			// Only the shown home gets the click; the hidden home of the other role has the same
			// id.
			if (content.getChildAt(i).isShown()) {
				content.getChildAt(i).findViewById(R.id.first_ll_ask).performClick();
			}
		}
		return Robolectric.buildActivity(AskList.class, next(main)).setup().get();
	}

	@Test
	public void aLawyerAnswersANewQuestionFromHomeAndTheAskerReadsTheAnswerInTheChatAndReplies() throws Exception {
		Backend backend = Harness.backend();
		ActivityController<MainActivity> main = signedIn("13800000001", "abc123", false);
		AskList asks = askList(main.get());
		click(asks, R.id.ask_list_bt_ask);
		FreeAsk ask = Robolectric.buildActivity(FreeAsk.class, next(asks)).setup().get();
		type(ask, R.id.ask_edt_question, "网购的手机有质量问题，商家拒绝退货怎么办？");
		click(ask, R.id.ask_bt_submit);
		assertEquals("提问成功", toast());

		login("13900000001", "law123", true);
		// Paused and resumed so that main picks up the lawyer login.
		AskList all = askList(main.pause().resume().get()); // the lawyer's tabs, home (First) shown
		ListView alv = all.findViewById(R.id.ask_list_asklist);
		// Waits for the whole list of 5 rows; row 1 is opened next, and its asker must have id 1,
		// the user who just asked.
		Harness.waitUntil(() -> rows(alv) == 5);
		ActivityController<AskItemDetails> question = Robolectric.buildActivity(AskItemDetails.class, open(all, alv, 1)).setup();
		AskItemDetails answering = question.get();
		assertEquals(View.VISIBLE, answering.findViewById(R.id.ask_item_details_bt_answer).getVisibility());
		Intent[] toAsker = new Intent[1];
		Harness.waitUntil(() -> { // 马上解答 opens the chat with the asker once the question's details have come
			click(answering, R.id.ask_item_details_bt_answer);
			toAsker[0] = shadowOf(answering).getNextStartedActivity();
			return "1".equals(toAsker[0].getStringExtra("id"));
		});
		ChatAskActivity answer = Robolectric.buildActivity(ChatAskActivity.class, toAsker[0]).setup().get();
		send(answer, "可要求商家按三包规定退货");
		// The second message is sent only after the backend has recorded an answer, so the first
		// message is the one kept as the answer.
		Harness.waitUntil(() -> backend.find("answers", "question_id", toAsker[0].getStringExtra("question_id")) != null);
		send(answer, "商家仍拒绝的，可向市场监管部门投诉");
		// The input field is emptied after a send.
		assertEquals("", ((TextView) answer.findViewById(R.id.chat_edt_content)).getText().toString());

		// Back to the user; AskList from the first role is reused.
		login("13800000001", "abc123", false);
		click(asks, R.id.ask_list_bt_myask);
		MyAskList mine = Robolectric.buildActivity(MyAskList.class, next(asks)).setup().get();
		ListView mlv = mine.findViewById(R.id.myask_list_asklist);
		// Waits for the user's 3 questions; the new one is opened at index 0.
		Harness.waitUntil(() -> rows(mlv) == 3);
		AskItemDetails asked = Robolectric.buildActivity(AskItemDetails.class, open(mine, mlv, 0)).setup().get();
		ListView answers = asked.findViewById(R.id.ask_item_details_lv);
		Harness.waitUntil(() -> rows(answers) == 1); // one answer of the lawyer's, his first words
		assertEquals("可要求商家按三包规定退货",
				((TextView) row(answers, 0).findViewById(R.id.ask_list_item_details_lawyer_tv_content)).getText().toString());
		// The answer button stays hidden for the asker.
		assertEquals(View.GONE, asked.findViewById(R.id.ask_item_details_bt_answer).getVisibility());
		ChatActivity chat = chat(open(asked, answers, 0));
		assertEquals("李明律师：可要求商家按三包规定退货\n李明律师：商家仍拒绝的，可向市场监管部门投诉\n", messages(chat));
		send(chat, "好的，谢谢律师");

		login("13900000001", "law123", true);
		// The lawyer's details screen from before reloads its answers when it resumes.
		question.pause().resume();
		ListView own = answering.findViewById(R.id.ask_item_details_lv);
		Harness.waitUntil(() -> rows(own) == 1);
		// The same chat seen by the lawyer: his own messages carry a different label, with the
		// user's reply after them.
		assertEquals("我：可要求商家按三包规定退货\n我：商家仍拒绝的，可向市场监管部门投诉\n张三：好的，谢谢律师\n",
				messages(chat(open(answering, own, 0))));
	}

	@Test
	public void anAnswerThatCannotBeRecordedReportsTheNetworkFailure() throws Exception {
		Harness.backend();
		// Another seeded lawyer logs in; the intent gives the asker's id, name and question id
		// directly, so no list is needed.
		login("13900000002", "law456", true);
		ChatAskActivity answer = Robolectric.buildActivity(ChatAskActivity.class,
				new Intent().putExtra("id", "2").putExtra("name", "QQ用户").putExtra("question_id", "204")).setup().get();
		// Down only after the screen is set up, so only the send fails.
		Harness.networkDown(true);
		send(answer, "可以委托律师会见");
		assertEquals(string(R.string.network_error), toast());
	}
}

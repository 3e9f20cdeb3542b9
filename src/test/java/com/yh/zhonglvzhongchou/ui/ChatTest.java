package com.yh.zhonglvzhongchou.ui;

import static com.yh.zhonglvzhongchou.ui.AccountsTest.click;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.login;
import static com.yh.zhonglvzhongchou.ui.AccountsTest.type;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.open;
import static com.yh.zhonglvzhongchou.ui.user.first.ask.AskTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.testing.Harness;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskItemDetails;
import com.yh.zhonglvzhongchou.ui.user.first.ask.AskList;
import com.yh.zhonglvzhongchou.ui.user.first.ask.MyAskList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.yh.zhonglvzhongchou.testing.AppTestRunner;

/** Chat between the asker and the lawyer who answered, through the chat service. */
@RunWith(AppTestRunner.class)
public class ChatTest {

	/** The answers screen of a question, opened from a list's row; waits for its answers. */
	private static AskItemDetails details(Activity list, ListView lv, int position) throws InterruptedException {
		AskItemDetails a = Robolectric.buildActivity(AskItemDetails.class, open(list, lv, position)).setup().get();
		Harness.waitUntil(() -> rows(a.findViewById(R.id.ask_item_details_lv)) == 2);
		return a;
	}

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

	@Test
	public void askerChatsWithTheLawyerWhoAnsweredWhoSeesItAndAnswersAfterSwitchingRole() throws Exception {
		Harness.backend();
		login("13800000001", "abc123", false);
		MyAskList mine = Robolectric.buildActivity(MyAskList.class).setup().get();
		ListView lv = mine.findViewById(R.id.myask_list_asklist);
		Harness.waitUntil(() -> rows(lv) == 2);
		AskItemDetails question = details(mine, lv, 1); // 离婚时房产如何分割？
		Intent toLawyer = open(question, question.findViewById(R.id.ask_item_details_lv), 0);
		assertEquals(ChatActivity.class.getName(), toLawyer.getComponent().getClassName());
		assertEquals("101", toLawyer.getStringExtra("id"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, toLawyer).setup().get();
		send(chat, "您好，房子是婚前买的");
		send(chat, "贷款是婚后一起还的");
		assertEquals("我：您好，房子是婚前买的\n我：贷款是婚后一起还的\n", messages(chat));
		assertEquals("", ((android.widget.TextView) chat.findViewById(R.id.chat_edt_content)).getText().toString());

		login("13900000001", "law123", true);
		AskList all = Robolectric.buildActivity(AskList.class).setup().get();
		ListView alv = all.findViewById(R.id.ask_list_asklist);
		Harness.waitUntil(() -> rows(alv) == 5);
		alv.getAdapter().getView(alv.getAdapter().getCount() - 1, null, alv).performClick();
		Harness.waitUntil(() -> rows(alv) == 7);
		AskItemDetails answering = details(all, alv, 7);
		assertEquals(View.VISIBLE, answering.findViewById(R.id.ask_item_details_bt_answer).getVisibility());
		click(answering, R.id.ask_item_details_bt_answer);
		Intent toAsker = shadowOf(answering).getNextStartedActivity();
		assertEquals("1", toAsker.getStringExtra("id"));
		assertEquals("201", toAsker.getStringExtra("question_id"));
		ChatAskActivity answer = Robolectric.buildActivity(ChatAskActivity.class, toAsker).setup().get();
		assertEquals("张三：您好，房子是婚前买的\n张三：贷款是婚后一起还的\n", messages(answer));
		send(answer, "婚后共同还贷部分可以分割");
		assertEquals("张三：您好，房子是婚前买的\n张三：贷款是婚后一起还的\n我：婚后共同还贷部分可以分割\n", messages(answer));

		Intent ownAnswer = open(answering, answering.findViewById(R.id.ask_item_details_lv), 0);
		ChatActivity again = Robolectric.buildActivity(ChatActivity.class, ownAnswer).setup().get();
		assertEquals(3, ((ListView) again.findViewById(R.id.chat_list_lv)).getAdapter().getCount());
	}
}

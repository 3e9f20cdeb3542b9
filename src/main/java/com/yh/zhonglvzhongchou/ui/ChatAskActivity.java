/*
 * Overrides the prepare hook, so each outgoing chat message carries the question_id attribute. The
 * same text is also posted to the server as this lawyer's answer on a background thread, and the
 * chat send goes ahead without waiting for that post.
 */
package com.yh.zhonglvzhongchou.ui;

import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.yh.zhonglvzhongchou.R;
import com.yh.zhonglvzhongchou.util.LawLoginShare;
import com.yh.zhonglvzhongchou.util.MyHttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 律师解答问题: 与提问的用户 (id, name) 会话, 发出的消息带上所答问题的 id (question_id),
 * 并记为该律师对这个问题的解答, 提问的用户由问题详情中的解答进入会话
 */
public class ChatAskActivity extends ChatActivity {

	@Override
	protected void prepare(EMMessage message) {
		String question_id = getIntent().getStringExtra("question_id");
		message.setAttribute("question_id", question_id);
		LawLoginShare share_lawyer = new LawLoginShare(this);
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("question_id", question_id));
		params.add(new BasicNameValuePair("law_id", share_lawyer.getId()));
		params.add(new BasicNameValuePair("token", share_lawyer.getToken()));
		// The content is read back from the message body that the caller has already built.
		params.add(new BasicNameValuePair("content", message.getBody().getMessage()));
		new Thread() {
			public void run() {
				// Only the "-1" result is checked and shown as a network error; any other response
				// body is not inspected.
				if (MyHttpRequest.getHttpPost("https://lawyer.example/api/questions/answer_question", params).equals("-1")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ChatAskActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
}
